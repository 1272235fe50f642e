/*
 * Builds a share request and sends it to a per-platform share target. Each companion factory
 * creates a Builder for one content Type and fills in the matching payload field. Callers can
 * chain setTitle or setContent and then call share(). share() first picks a target class from the
 * platform string, then calls the target method that matches the Type. Each target class receives
 * the whole Builder, so it can read the platform, the activity, the payload fields and shareDesc.
 */
package com.seltanex.soltefen.views.pig2019.chat.share

import androidx.appcompat.app.AppCompatActivity

class THNewShareHelper private constructor() {
    companion object {
        fun shareSinglePhoto(activity: AppCompatActivity, platform: String, photo: String) :Builder =
            THNewShareHelper().Builder(platform, Type.SINGLE_PHOTO, activity).apply {
                photoUrl = photo
            }

        fun shareAVideo(activity: AppCompatActivity, platform: String, videoPath: String) :Builder =
            THNewShareHelper().Builder(platform, Type.SINGLE_VIDEO, activity).apply {
                videoUrl = videoPath
            }

        fun shareText(activity: AppCompatActivity, platform: String, title :String? , content :String?) :Builder =
            THNewShareHelper().Builder(platform, Type.TEXT, activity).apply {
                this.title = title
                this.content = content
            }

        fun shareUrl(activity: AppCompatActivity, platform: String, url :String) :Builder =
            THNewShareHelper().Builder(platform, Type.WEB_URL, activity).apply {
                webUrl = url
            }
    }

    enum class Type {
        SINGLE_PHOTO, SINGLE_VIDEO, WEB_URL, TEXT
    }

    /**
     * Builder is an inner class, so it needs an outer THNewShareHelper instance; each factory
     * creates a new one just to host the Builder.
     */
    inner class Builder(internal var platform: String, internal var type: Type, internal var activity: AppCompatActivity) {
        internal var title :String? = null
        internal var content :String? = null
        internal var webUrl :String? = null

        internal var photoUrl :String? = null
        internal var videoUrl :String? = null

        fun build(): THNewShareHelper = THNewShareHelper()

        fun share() {
            // The match is exact and case-sensitive, and the keys mix styles ("SHARE_INSTAGRAM"
            // and "facebook"). Any other string, for example "sms", falls through to NSystemShare.
            val target = when(platform) {
                "SHARE_INSTAGRAM" -> NInstagramShare(this)
                "SHARE_TWITTER" -> NTwitterShare(this)
                "message" -> NFBMsgShare(this)
                "facebook" -> NFacebookShare(this)
                else -> NSystemShare(this)
            }

            // Each Type has its own branch here, so a new Type value needs a matching branch and a
            // matching target method.
            when(type) {
                Type.SINGLE_VIDEO -> {
                    target.shareVideo()
                }
                Type.SINGLE_PHOTO -> target.sharePicture()
                Type.TEXT -> target.shareText()
                Type.WEB_URL -> target.shareUrl()
            }
        }

        // Title, content and URL, each only when present, joined by spaces
        val shareDesc: String
            get() = listOf(title, content, webUrl).filter { !it.isNullOrEmpty() }.joinToString(" ")

        /**
         * The setters return this so they can be chained after a factory, for example shareUrl(a,
         * p, u).setTitle(t).share().
         */
        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setContent(content: String?): Builder {
            this.content = content
            return this
        }
    }
}
