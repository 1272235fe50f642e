/*
 * Test screen whose four buttons call THUploadTaskManager directly: pause all tasks, clear all,
 * reset one task, and start all. The clicks reach onClick through the generated view binding.
 */
package com.seltanex.soltefen.uploader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;

public class THUploadTestActivity extends ActivityBase {
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        // This layout must contain all four thupload_test_btn ids, because the binding looks up
        // each one as required and throws if any is missing.
        return R.layout.thupload_test_activity;
    }

    @Override
    protected void initActivityBaseView() {

    }

    @Override
    protected void loadDataOnCreate() {

    }

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, THUploadTestActivity.class);
        context.startActivity(intent);
    }

    @OnClick({R.id.thupload_test_btn1, R.id.thupload_test_btn2, R.id.thupload_test_btn3, R.id.thupload_test_btn4})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.thupload_test_btn1:
                THUploadTaskManager.getInstance().pauseAllTask();
                break;
            case R.id.thupload_test_btn2:
                // Passes true, as stop() does, but unlike stop() it neither recycles the manager
                // nor stops the upload service.
                THUploadTaskManager.getInstance().clearAllTask(true);
                break;
            case R.id.thupload_test_btn3:
                // Resets one task named by a fixed id string, not one chosen on screen.
                THUploadTaskManager.getInstance().resetTask("ed91bfb4-00ce-4355-9e34-415640a9044f");
                break;
            case R.id.thupload_test_btn4:
                THUploadTaskManager.getInstance().startAllTask();
                break;
        }
    }
}
