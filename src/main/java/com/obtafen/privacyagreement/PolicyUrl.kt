package com.obtafen.privacyagreement

import android.content.Context
import android.net.Uri

/** Address of the terms of service for a model on the policy host, in the app's language; version is an optional path part. */
fun getUserPolicyUrl(context: Context, model: String, version: String, host: String): String =
    policyUrl(context, host, model, version, "TermsOfService_index.html").build().toString()

/** Address of the privacy policy for a model and the user's country (dialing code). */
fun getPrivacyPolicyUrl(context: Context, zip: Int, model: String, version: String, host: String): String =
    policyUrl(context, host, model, version, "PrivacyPolicy_index.html").appendQueryParameter("zip", zip.toString()).build().toString()

private fun policyUrl(context: Context, host: String, model: String, version: String, page: String): Uri.Builder {
    val builder = Uri.Builder().scheme("https").authority(host).appendPath(model)
    if (version.isNotEmpty()) builder.appendPath(version)
    return builder.appendPath(page).appendQueryParameter("lang", context.resources.configuration.locales[0].language)
}
