/*
 * Robolectric tests for the version check run on start, the update check in settings, the download
 * service with its package check, and the province/city/district tree cached on start. The tests
 * change what the api object reports (version, update package, empty area tree), and an @After
 * method sets it back. The update tests build real signed APKs by running keytool and aapt and
 * then signing with apksig. Two shadows let the platform's own APK signature check read those
 * files on the JVM. The download helper must run after the settings screen is open: it plays the
 * system's part in starting and binding the service.
 */
package com.talvetor.internet_hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import com.android.apksig.ApkSigner;
import com.talvetor.internet_hospital.common.CacheDirProvider;
import com.talvetor.internet_hospital.home.HomeActivity;
import com.talvetor.internet_hospital.my.setting.SettingActivity;
import com.talvetor.internet_hospital.my.setting.updateVersion.NewVersionDownloadService;
import com.talvetor.internet_hospital.visvit.widget.address.Province;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The version check on start, the settings' update check and the download service with its
 * package check, and the area tree cached on start.
 */
@Config(qualifiers = "w360dp-h1400dp", shadows = {UpdateTest.NoIncrementalFiles.class, UpdateTest.ReadFileData.class})
public class UpdateTest extends AppTest {

    // After each test the api reports version 1 again, with no update package and a full area
    // tree, so one test's settings do not reach the next.
    @After
    public void currentVersion() {
        api.setVersion(1, "1.0", 0, "当前已是最新版本");
        api.setUpdatePackage(null);
        api.setAreaTreeEmpty(false);
    }

    @Test
    public void startOffersNewerVersionAndForcesBelowLowest() {
        // With a lowest version of 0 the newer version is only offered. Its negative button closes
        // the dialog and home stays open.
        api.setVersion(2, "2.0", 0, "修复问题");
        HomeActivity home = startApp();
        waitUntil("offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(offer).getMessage().toString().contains("版本号：2.0"));
        click(offer.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(offer.isShowing());
        assertFalse(home.isFinishing());

        // A lowest version of 2.5 makes the update forced. The dialog cannot be cancelled, and its
        // "关闭" button finishes home instead of just closing the dialog.
        api.setVersion(3, "3.0", 2.5, "重要更新");
        HomeActivity again = startApp();
        // Waits for a dialog other than the earlier offer, because the latest alert dialog is
        // still that one.
        waitUntil("forced", () -> ShadowAlertDialog.getLatestAlertDialog() != offer);
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals("关闭", forced.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(forced.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(again.isFinishing());
    }

    @Test
    public void settingsCheckDownloadsAndInstallsOnlyThisAppsPackage() throws Exception {
        // Settings are reached from the me tab, which needs a logged-in user.
        registeredUser("13906000031", "abc12345");
        HomeActivity home = startApp();
        login(home, "13906000031", "abc12345");
        click(home.findViewById(R.id.setting));
        SettingActivity setting = next(home, SettingActivity.class);

        // At version 1 the check finds nothing newer. It shows a toast and sets the version text.
        click(setting.findViewById(R.id.checkUpdate_layout));
        waitForToast("未发现新版本，无需升级.");
        assertEquals("已是最新版本", ((TextView) setting.findViewById(R.id.versionText)).getText().toString());

        // The installed app's signer, as the device knows it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(signer().cert.getEncoded())};
        api.setVersion(2, "2.0", 0, "修复问题");
        // The service saves the download here. The test later checks this file both for its
        // absence and for its length.
        File saved = new File(app.getFilesDir(), "SampleApp/示例应用.apk");

        // A package named for another app is downloaded in full, and progress max is its size in
        // KB (length / 1024). It is then refused: no file is kept and no installer starts.
        byte[] other = apk("com.example.other");
        api.setUpdatePackage(other);
        ProgressDialog progress = download(setting);
        waitUntil("refused", () -> !progress.isShowing());
        assertEquals(other.length / 1024, progress.getMax());
        assertFalse(saved.exists());
        assertNull(startedIntent(setting));
        service.destroy(); // an intent service stops once its work is done

        // This time the package name matches the app and it carries the same signer, so the
        // installer is started.
        api.setUpdatePackage(apk(app.getPackageName()));
        ProgressDialog second = download(setting);
        Intent[] started = new Intent[1];
        // A one-element array lets the lambda hand out the intent it saw, because captured locals
        // must be effectively final.
        waitUntil("installer", () -> !second.isShowing() && (started[0] = startedIntent(setting)) != null);
        Intent install = started[0];
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content URI uses the authority packageName + ".update", and the UTF-8 file name is
        // percent-encoded.
        assertEquals("content://" + app.getPackageName() + ".update/update/%E7%A4%BA%E4%BE%8B%E5%BA%94%E7%94%A8.apk",
                install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the URI serves the saved file, byte for byte
        // in length.
        try (InputStream read = app.getContentResolver().openInputStream(install.getData())) {
            assertEquals(saved.length(), read.readAllBytes().length);
        }
    }

    // Set by each download call. The test destroys it before starting the next download.
    private ServiceController<NewVersionDownloadService> service;

    /** 检查更新, then 下载 in the offer: the progress dialog starts and binds the download service. */
    private ProgressDialog download(SettingActivity setting) throws Exception {
        // Starts the check, which first shows its own waiting dialog and then the offer.
        click(setting.findViewById(R.id.checkUpdate_layout));
        // The offer, not the task's own waiting dialog.
        waitUntil("offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "发现新版本".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()))
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The system's part: the started service is the one that the dialog's bind reaches.
        service = Robolectric.buildService(NewVersionDownloadService.class).create();
        // A bindService for this intent now gets the started service's own binder, so dialog and
        // service share one instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, NewVersionDownloadService.class),
                new ComponentName(app, NewVersionDownloadService.class), service.get().onBind(null));
        // The positive button downloads the package.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Runs the posted work so the progress dialog is showing before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Robolectric lists the bind among the started services too; the system starts the service once.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NewVersionDownloadService.class.getName(), start.getComponent().getClassName());
        // Empties the queue, so the next download call's getNextStartedService sees only its own
        // intent.
        while (shadowOf(app).peekNextStartedService() != null) {
            shadowOf(app).getNextStartedService();
        }
        // Robolectric keeps a parsed package by its path; a device reads the replaced file anew.
        Field cache = Class.forName("org.robolectric.res.android.ApkAssetsCache").getDeclaredField("cachedApkAssetsPtrs");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Runs the download with the intent the app sent (flags 0, start id 1).
        service.withIntent(start).startCommand(0, 1);
        // Clears the latest alert dialog, so a later wait for an offer cannot match this one.
        ShadowAlertDialog.reset();
        return progress;
    }

    @Test
    public void areaTreeIsCachedForTheWheelsAndAnEmptyOneIsDropped() {
        // On start the area tree is fetched and cached. Its first province holds a city whose
        // second district is checked.
        startApp();
        CacheDirProvider cache = CacheDirProvider.getInstance(app);
        waitUntil("tree cached", () -> cache.getProvinces().size() == 4);
        Province zhejiang = cache.getProvinces().get(0);
        assertEquals("浙江", zhejiang.getName());
        assertEquals("杭州", zhejiang.getCities().get(0).getName());
        assertEquals("西湖区", zhejiang.getCities().get(0).getDistricts().get(1).getName());

        // With an empty tree the app shows a toast, and the same cache instance ends up holding no
        // provinces.
        api.setAreaTreeEmpty(true);
        startApp();
        waitForToast("获取省份信息失败，请重试！");
        assertEquals(0, cache.getProvinces().size());
    }

    // ---------------------------------------------------------------- update packages

    private static class Signer {
        PrivateKey key;
        X509Certificate cert;
    }

    // Built once per JVM, on first use; the synchronized accessor keeps parallel callers from
    // building it twice.
    private static Signer signer;
    private static final File DIR = new File("target/update-apks");

    private static synchronized Signer signer() throws Exception {
        if (signer == null) {
            DIR.mkdirs();
            File store = new File(DIR, "update.p12");
            // keytool -genkeypair fails if the alias already exists, so an older store is removed
            // first.
            store.delete();
            run("keytool", "-genkeypair", "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "update6",
                    "-keypass", "update6", "-alias", "update", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=update",
                    "-validity", "3650", "-noprompt");
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(store)) {
                ks.load(in, "update6".toCharArray());
            }
            signer = new Signer();
            // The key and certificate are read back under the alias and password used to generate
            // them.
            signer.key = (PrivateKey) ks.getKey("update", "update6".toCharArray());
            signer.cert = (X509Certificate) ks.getCertificate("update");
        }
        return signer;
    }

    /** A real package (aapt's manifest, signed with the update key, scheme v2/v3). */
    private static byte[] apk(String packageName) throws Exception {
        Signer s = signer();
        File manifest = new File(DIR, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + packageName + "\" android:versionCode=\"2\" android:versionName=\"2.0\"><application/></manifest>")
                .getBytes("UTF-8"));
        File unsigned = new File(DIR, packageName + ".unsigned.apk"), signed = new File(DIR, packageName + ".apk");
        run("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", unsigned.getPath());
        new ApkSigner.Builder(Collections.singletonList(new ApkSigner.SignerConfig.Builder("update", s.key,
                Collections.singletonList(s.cert)).build())).setInputApk(unsigned).setOutputApk(signed)
                .setMinSdkVersion(24).build().sign();
        return Files.readAllBytes(signed.toPath());
    }

    // stderr is merged into stdout, and all output is read before waitFor, so the process cannot
    // block on a full pipe. A non-zero exit throws with the command and its output.
    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", command) + ": " + out);
    }

    // The platform's own APK signature check, as getPackageArchiveInfo runs it, reads the file through
    // a file descriptor: these two let it do so on the JVM (no incremental file system, no mmap).

    @Implements(className = "android.os.incremental.IncrementalManager", isInAndroidSdk = false)
    public static class NoIncrementalFiles {
        @Implementation
        protected static boolean isIncrementalFileFd(FileDescriptor fd) {
            // Reporting false makes the platform treat every descriptor as a plain file.
            return false;
        }
    }

    @Implements(className = "android.util.apk.MemoryMappedFileDataSource", isInAndroidSdk = false)
    public static class ReadFileData {
        @RealObject
        Object real;

        /**
         * Takes the place of the memory-mapped read. It reads size bytes from the descriptor,
         * starting at the source's file position plus offset. Positional channel reads repeat
         * until the buffer is full, or until a read returns 0 or -1, as at end of file. The buffer
         * is then flipped and passed to DataDigester.consume through reflection, since that type
         * is outside the SDK.
         */
        @Implementation
        protected void feedIntoDataDigester(@ClassName("android.util.apk.DataDigester") Object digester, long offset,
                int size) throws Exception {
            Class<?> c = real.getClass();
            FileDescriptor fd = (FileDescriptor) field(c, "mFd").get(real);
            long start = (Long) field(c, "mFilePosition").get(real) + offset;
            ByteBuffer buf = ByteBuffer.allocate(size);
            FileInputStream in = new FileInputStream(fd);
            // Positional reads leave the channel's own position unchanged. Each read resumes at
            // start plus the bytes already filled.
            while (buf.hasRemaining() && in.getChannel().read(buf, start + buf.position()) > 0) {
            }
            buf.flip();
            Method consume = Class.forName("android.util.apk.DataDigester", false, c.getClassLoader())
                    .getMethod("consume", ByteBuffer.class);
            consume.setAccessible(true);
            consume.invoke(digester, buf);
        }

        /**
         * getDeclaredField looks only at the class itself, so the fields must be declared on the
         * real object's own class.
         */
        private static Field field(Class<?> c, String name) throws Exception {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        }
    }
}
