package com.obtafen.platformapi.bean

/** The platform's rating activity as Gson reads it untyped: keys id (a Double) and reward_grade. */
typealias ActivityResp = com.google.gson.internal.LinkedTreeMap<String, Any>
