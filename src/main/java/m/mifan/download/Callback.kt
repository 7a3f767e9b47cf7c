/*
 * Receives the start and end of each DownloadCall; a null exception on completion means success.
 */
package m.mifan.download

interface Callback{

    fun onStartDownload(call: DownloadCall)

    fun onDownloadComplete(call: DownloadCall,exception: Exception?)
}
