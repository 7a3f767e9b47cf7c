package com.obtafen.dvr.widget.dialog
