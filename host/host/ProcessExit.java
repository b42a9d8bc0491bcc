package host;

import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of a process exit: while installed, the app's System.exit ends no JVM (the host
 * runs every test in one); it is refused and recorded, so a test can wait for it and go on as the
 * device would after the process ends. Lives outside the instrumented packages, so that its checks
 * run plain.
 */
public final class ProcessExit extends SecurityManager {
    private final CountDownLatch mExited = new CountDownLatch(1);

    public static ProcessExit install() {
        ProcessExit exit = new ProcessExit();
        System.setSecurityManager(exit);
        return exit;
    }

    public void uninstall() {
        System.setSecurityManager(null);
    }

    /** Whether the app asked to exit within the given seconds. */
    public boolean await(long seconds) throws InterruptedException {
        return mExited.await(seconds, TimeUnit.SECONDS);
    }

    @Override
    public void checkPermission(Permission permission) {
    }

    @Override
    public void checkPermission(Permission permission, Object context) {
    }

    @Override
    public void checkExit(int status) {
        mExited.countDown();
        throw new SecurityException("exit(" + status + ") stays inside the host");
    }
}
