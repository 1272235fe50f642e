package com.seltanex.soltefen.views.ImageTag.upload.adapter;

/** The picker's bottom uploader list; the picker keeps a field of it but shows no uploader view. */
public class AddTagUploaderAdapter {
}
