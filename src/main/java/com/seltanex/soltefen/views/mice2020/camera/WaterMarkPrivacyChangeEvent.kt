/*
 * An immutable holder for one privacy string, used as a watermark privacy change event.
 */
package com.seltanex.soltefen.views.mice2020.camera

class WaterMarkPrivacyChangeEvent(val privacy:String)
