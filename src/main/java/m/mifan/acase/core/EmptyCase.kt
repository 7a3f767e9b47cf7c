/*
 * Provides a Case that does nothing, which CaseManager holds whenever no chip is selected. Queries
 * return empty lists, empty maps, null or false; commands return a new Result(); and
 * getBatteryInfo reports BATTERY_UNAVAILABLE. Because getChip is Chip.None,
 * setCaseInstance(Chip.None) returns early while it is active. It never calls the event helpers,
 * so a bound listener receives nothing from it.
 */
package m.mifan.acase.core

import android.content.Context
import m.mifan.acase.core.preferences.Preference
import m.mifan.acase.ly.LyProtocol

class EmptyCase : Case() {
    override fun release() {
        // Only prints. CaseManager reuses one instance and calls this each time that instance is
        // replaced, so repeated calls are expected.
        println("==============EmptyCase release")
    }

    override fun getChip() = Chip.None

    override suspend fun syncTime() { }

    override suspend fun getMediaFiles(type: Int, page: Int): List<Media> {
        return emptyList()
    }

    override suspend fun deleteMediaFile(path: String): Boolean {
        return false
    }

    override suspend fun deleteMediaFiles(paths: List<String>): Map<String, Boolean> {
        return emptyMap()
    }

    override suspend fun setParameterValue(mode: Int, name: String, value: String): Result {
        return Result()
    }

    override suspend fun setParameterValue(name: String, value: String): Result {
        return Result()
    }

    override suspend fun getParameterValues(mode: Int): Map<String, String> {
        return emptyMap()
    }

    override suspend fun getParameterValues(): LyProtocol.Result<Map<String, String>> {
        return LyProtocol.Result(0, emptyMap())
    }

    override suspend fun setWorkMode(mode: WorkMode): Result {
        return Result()
    }

    override suspend fun setWorkMode(mode: Int): Result {
        return Result()
    }

    override suspend fun getParameterList(mode: Int,context: Context): List<Preference> {
        return emptyList()
    }

    override suspend fun capture(mode: Int, work: Boolean): Boolean {
        return false
    }

    override suspend fun record(mode: Int, work: Boolean): Boolean {
        return false
    }

    override suspend fun getBatteryInfo(): Int {
        return BATTERY_UNAVAILABLE
    }

    override suspend fun formatSDCard(): Result {
        return Result()
    }

    override suspend fun reset(): Result {
        return Result()
    }

    override suspend fun setWifiInfo(name: String, password: String): Result {
        return Result()
    }

    override fun checkSdcard(): Boolean {
        return false
    }

    /**
     * With no device, there is no device info to return.
     */
    override suspend fun connectTo(): DeviceInfo? {
        return null
    }

    override suspend fun getDeviceWorkState(): WorkState? {
        return null
    }

    override fun createPlayerDelegate(): LiveViewPlayer.Delegate? {
        return null
    }

    override val workModeList: Array<WorkMode>
        get() = arrayOf()

    override fun isResolutionParameter(name: String): Boolean {
        return false
    }

    override suspend fun getResolution(mode: Int): String {
        return ""
    }

}
