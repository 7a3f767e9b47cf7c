/*
 * Turns a JSON configuration stored as a raw resource into a list of Preference objects.
 * loadForRaw reads and parses the file, filters each entry of its "preferences" array, resolves
 * the title from a string resource name and the current value from mapValues, and then hands the
 * entry to the subclass through toPreferences. baseSet then stamps the key and title. The
 * protected helpers parse switch values, item lists, input limits and nested sub-lists for
 * subclasses, and onHandlerPreferenceJsonItem lets a subclass take over an entry entirely.
 */
package m.mifan.acase.core.preferences

import android.content.Context
import androidx.annotation.RawRes
import java.io.InputStreamReader
import org.json.JSONObject

const val UISwitch = "UISwitch"
const val UIList = "UIList"
const val UIInput = "UIInput"
const val UIText = "UIText"
const val UIHeader = "UIHeader"
const val UIAction = "UIAction"
const val UIReset = "UIReset"

/**
 * 信息列表展示[样式]
 */
const val UIInfoList = "UIInfoList"

/**
 * SD卡展示[样式]
 */
const val UISDFormat = "UISDFormat"

/**
 * 相关请求命令支持的类型
 */
abstract class PreferenceBuilder(

    protected val context: Context,

    protected val mapValues: Map<String, String>

) {
    /**
     * A failure opening or reading the resource, a body that is not a JSON object, or a missing
     * "preferences" array yields an empty list rather than an exception. Kept entries come back in
     * array order.
     */
    fun loadForRaw(@RawRes id: Int): List<Preference> {
        var reader: InputStreamReader? = null
        val data: String = try {
            reader = InputStreamReader(context.resources.openRawResource(id), Charsets.UTF_8)
            reader.readText()
        } catch (e: Exception) {
            return emptyList()
        } finally {
            // The return inside the catch still runs this finally, so the reader is closed on both
            // paths.
            try {
                reader?.close()
            } catch (e: Exception) {
                //关闭失败时忽略
            }
        }
        val json = try {
            JSONObject(data)
        } catch (e: Exception) {
            return emptyList()
        }
        val array = json.optJSONArray("preferences") ?: return emptyList()
        val result = mutableListOf<Preference>()
        for (i in 0 until array.length()) {
            val item = array.optJSONObject(i) ?: continue
            if (item.optBoolean("disable")) continue
            val cmd = item.optString("cmd") ?: ""
            // A subclass returning true here has handled the entry itself, so nothing is added for
            // it.
            if (onHandlerPreferenceJsonItem(cmd, item)) continue
            val ui = item.optString("ui") ?: ""
            val strRes = item.optString("strRes") ?: ""
            val title = getTran(strRes)
            // The value is looked up by cmd, so a cmd absent from mapValues gives an empty value.
            val value = mapValues[cmd] ?: ""
            // baseSet runs after toPreferences, so any key or title set there is overwritten with
            // cmd and the resolved title.
            result.add(toPreferences(ui, cmd, title, value, item).baseSet(cmd, title))
        }
        return result
    }

    /**
     * 转换配置json为具体的[Preference]实例
     */
    abstract fun toPreferences(ui: String, cmd: String, title: String, value: String,
                               jsonItem: JSONObject):Preference
    /**
     * 内部解析存在配置[on];[off]的[UISwitch]实例
     */
    protected fun parseSwitch(jsonItem: JSONObject): Pair<String, String> {
        // The defaults apply only when the key is absent. A present "on" of any JSON type is taken
        // in its string form, e.g. true becomes "true".
        val on = if (jsonItem.has("on")) {
            jsonItem.optString("on")
        } else {
            "1"
        }
        val off = if (jsonItem.has("off")) {
            jsonItem.optString("off")
        } else {
            "0"
        }
        return on to off
    }

    /**
     * 内部解析[key]与[value]实例数据
     */
    protected fun parseItems(jsonItem: JSONObject): Array<Entry> {
        if (!jsonItem.has("items")) return emptyArray()
        val array = jsonItem.optJSONArray("items")
        return Array(array.length()) {
            val item = array.optJSONObject(it)
            // Keys fall back to the item's index when missing or empty, e.g.
            // [{"value":"A"},{"key":"","value":"B"}] gives keys "0" and "1".
            var key = if (item.has("key")) {
                item.optString("key") ?: ""
            } else {
                it.toString()
            }
            if (key.isEmpty()) {
                key = it.toString()
            }
            var value = item.optString("value") ?: ""
            // A strRes replaces the value with its translation and keeps the raw value as
            // fallback. An empty strRes gives an empty value.
            if (item.has("strRes")) {
                value = getTran(item.optString("strRes"), value)
            }
            Entry(value, key)
        }
    }

    protected fun InputPreferences.config(jsonItem: JSONObject) {
        // Each limit changes only when configured. An empty digits string leaves the current
        // setting, and so does a maxLength of 0, including a non-numeric one that optInt reads as
        // 0.
        if (jsonItem.has("digits")) {
            val digits = jsonItem.optString("digits") ?: return
            if (digits.isNotEmpty()) {
                this.digits = digits
            }
        }
        if (jsonItem.has("caps")) {
            caps = jsonItem.optBoolean("caps")
        }
        if (jsonItem.has("maxLength")) {
            val maxLength = jsonItem.optInt("maxLength", 0)
            if (maxLength != 0) {
                //存在maxLength配置，且不等于0
                this.maxLength = maxLength
            }
        }
    }

    /**
     * 根据[key]获得对应项目的多语言标识即[R.string.xxx]中解析得到具体对应的信息
     *
     * 同时考虑到开发者标识[key]可能配置为错误项，这种情况下，默认直接返回[key]
     *
     * @param key strRes
     *
     */
    protected fun getTran(key: String?): String {
        // Resolves the name as a string resource of the application package. If getString throws,
        // for example because no resource has that name, the name itself is returned.
        if (key.isNullOrEmpty()) {
            return ""
        }
        val id = context.resources.getIdentifier(key, "string", context.applicationContext.packageName)
        if (id == -1) { //没有找到对应的id值，直接返回key
            return key
        }
        return try {
            context.resources.getString(id)
        } catch (e: Exception) {
            key //避免strRes值传错
        }
    }

    /**
     * This uses the same lookup, but failures return default. An empty key still returns an empty
     * string, not default.
     */
    protected fun getTran(key: String?, default: String): String {
        if (key.isNullOrEmpty()) {
            return ""
        }
        val id = context.resources.getIdentifier(key, "string", context.applicationContext.packageName)
        if (id == -1) { //没有找到对应的id值，直接返回默认值
            return default
        }
        return try {
            context.resources.getString(id)
        } catch (e: Exception) {
            default //避免strRes值传错
        }
    }

    /**
     * 通过[Translate]获取[value]对应的文本
     */
    protected fun getText(value: String): String {
        return Translate.getText(context, value)
    }

    /**
     * 对配置的[Preference]对象进行简单统一设置
     */
    protected open fun Preference.baseSet(cmd: String, title: String): Preference {
        return apply {
            this.key = cmd
            this.title = title
        }
    }

    protected fun parseSubList(jsonItem: JSONObject, saveList: MutableList<Preference>,
                               indexMap: MutableMap<Int, Preference>) {
        // Entries with their own subList become an InfoListPreference holding their recursively
        // parsed children. Other entries become leaf Preferences keyed by cmd.
        val list = jsonItem.optJSONArray("subList")
        if (list != null) {
            for (i in 0 until list.length()) {
                val json: JSONObject = list.optJSONObject(i)
                val title = getTran(json.optString("strRes"))
                saveList.add(if (json.has("subList")) {
                    val children = mutableListOf<Preference>()
                    parseSubList(json, children, indexMap)
                    InfoListPreference(title, children)
                } else {
                    val cmd = json.optInt("cmd")
                    Preference(title, cmd.toString()).also {
                        // Leaves at every depth share this one indexMap, keyed by integer cmd. A
                        // missing cmd reads as 0, and a repeated cmd replaces the earlier leaf.
                        indexMap.put(cmd, it)
                    }
                })
            }
        }
    }

    /**
     * 用于判断当前的[jsonItem]配置项已经有了具体的处理
     *
     * 注：默认返回的是false，子类实现中返回true，表示该项已有单独处理
     */
    protected open fun onHandlerPreferenceJsonItem(cmd: String, jsonItem: JSONObject): Boolean = false
}
