/*
 * Activity shown when the app restarts. If the intent marks a crash restart, it offers to e-mail a
 * crash report; otherwise it relaunches straight away. The report combines build, device and
 * memory details with the crash log carried in the intent extras. The non-crash case, the back
 * key, the cancel button and the return from the e-mail chooser all go through relaunchApp, which
 * starts the splash screen in a fresh task and finishes this activity.
 */
package com.adobe.revel.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.adobe.coreutils.IObserver;
import com.adobe.revel.R;
import com.adobe.revel.controller.AppStateController;
import com.adobe.revel.utility.AlertUtils;
import com.adobe.revel.utility.MemoryUtils;
import com.adobe.wichitafoundation.Core;

public class CrashReporterActivity extends BaseActivity {
    /**
     * Identifies the e-mail chooser's result in onActivityResult.
     */
    private static final int EMAIL_INTENT_REQUEST_CODE = 10;

    @Override
    public void onBackPressed() {
        // Back does not return to an earlier screen; like declining the report, it restarts the
        // app.
        relaunchApp();
    }

    @Override
    protected void onCreate(Bundle onSavedInstance) {
        super.onCreate(onSavedInstance);

        // Show the crash prompt only when restarted after a crash
        if (getIntent().getBooleanExtra("com.adobe.wf.EXTRA_CRASH_RESTART", false)) {
            handleCrashRestart();
        } else {
            relaunchApp();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result code counts, so the app relaunches whether the report was sent or the chooser
        // was cancelled.
        if (requestCode == EMAIL_INTENT_REQUEST_CODE) {
            relaunchApp();
        }
    }

    /*
     * Offer to e-mail the crash report after a restart caused by a crash
     */
    private void handleCrashRestart() {
        String title = getString(R.string.app_name);
        String message = getString(R.string.error_log_message);
        final String crashLog = getIntent().getStringExtra("com.adobe.wf.EXTRA_CRASH_DATA");
        // Missing memory extras default to -1 and appear in the report as -1 MB.
        final int appTotalHeapMBs = getIntent().getIntExtra("com.adobe.wf.EXTRA_CRASH_APP_TOTAL_HEAP_MBS", -1);
        final int appTotalPSSMBs = getIntent().getIntExtra("com.adobe.wf.EXTRA_CRASH_APP_TOTAL_PSS_MBS", -1);
        final int appAllocatedHeapMBs = getIntent().getIntExtra("com.adobe.wf.EXTRA_CRASH_APP_ALLOCATED_HEAP_MBS", -1);
        final int availableSystemMBs = getIntent().getIntExtra("com.adobe.wf.EXTRA_CRASH_AVAILABLE_SYSTEM_MBS", -1);

        try {
            // Show crash prompt
            AlertUtils.showOkCancelAlert(title, message, R.string.ok, this, 
                    new IObserver<Void>() {
                        @Override
                        public void update(Void data) {
                            // Build and send email report
                            String name = "";
                            // If gathering the details throws, name stays empty and the finally
                            // block still appends the crash log, so the report keeps at least the
                            // log. A null log is appended as the text null.
                            try {
                                String buildNumber = AppStateController.getInstance().getAppConfig()
                                        .getBuildNumber(CrashReporterActivity.this);
                                name = "Build number: " + Core.getFullAppVersion() + "-" + buildNumber
                                        + "\nDevice manufacturer: " + Build.MANUFACTURER
                                        + "\nDevice model: " + Build.MODEL
                                        + "\nCPU ABI: " + Build.CPU_ABI
                                        + "\nCPU ABI 2: " + Build.CPU_ABI2
                                        + "\nOS version: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                                        + "\n\nMax app heap size: " + MemoryUtils.getMaxAppHeapSizeMBs() + " MB"
                                        + "\nLarge heap size: " + MemoryUtils.getLargeHeapSizeMBs() + " MB"
                                        + "\nNormal heap size: " + MemoryUtils.getNormalHeapSizeMBs() + " MB"
                                        + "\nLow memory threshold: " + MemoryUtils.getLowMemoryThresholdMBs() + " MB"
                                        + "\nApp total heap size: " + appTotalHeapMBs + " MB"
                                        + "\nApp total PSS: " + appTotalPSSMBs + " MB"
                                        + "\nApp allocated heap size: " + appAllocatedHeapMBs + " MB"
                                        + "\nAvailable system memory: " + availableSystemMBs + " MB"
                                        + "\n\n";                                
                            } catch (Exception e) {
                                // Ignore
                            } finally {
                                name += crashLog;
                            }
        
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // The message/rfc822 type narrows the chooser to apps that handle
                            // e-mail messages.
                            intent.setType("message/rfc822");
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "crashreports@mail.example" });
                            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.error_log_email_subject));
                            intent.putExtra(Intent.EXTRA_TEXT, name);
                            // Started for a result so that onActivityResult can relaunch the app
                            // once the user leaves the chooser or e-mail app.
                            startActivityForResult(Intent.createChooser(intent, "Send Email"), EMAIL_INTENT_REQUEST_CODE);
                        }
                    },
                    new IObserver<Void>() {
                        @Override
                        public void update(Void data) {
                            // Declining the report relaunches straight away.
                            relaunchApp();
                        }
                    },
                    false);
        } catch (Exception e) {
            // Ignore
        }
    }

    private void relaunchApp() {
        Intent intent = new Intent(getApplicationContext(), RevelSplashScreenActivity.class);
        // NEW_TASK combined with CLEAR_TASK clears the activities already in the task, so the
        // splash screen starts a clean task before this activity finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    
    @Override
    protected void closeActiveModels() {
        
    }
    @Override
    public String getActionBarTitle() {
        return null;
    }
    @Override
    protected void openModel() {
        
    }
}
