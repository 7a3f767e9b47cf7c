package m.mifan.download

val String.isVideo: Boolean
    get() {
        return run {
            // Only all-lowercase or all-uppercase extensions match, so ".Mp4" is not a video.
            endsWith(".mov") || endsWith(".MOV") || endsWith(".mp4") || endsWith(".MP4") || endsWith(
                ".avi"
            ) || endsWith(".AVI")
        }
    }
