/*
 * Wraps a list of MediaEntity items so they can be passed along as one value.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity

class MiceVideoMergeEnterBean(val videos: List<MediaEntity>)
