package com.obtafen.drivingrecord.device
