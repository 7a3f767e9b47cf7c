package com.obtafen.drivingrecord.ui
