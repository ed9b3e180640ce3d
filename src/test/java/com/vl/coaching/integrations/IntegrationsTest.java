package com.vl.coaching.integrations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vl.coaching.R;
import com.vl.coaching.fitbit.FitbitConnectActivity;
import com.vl.coaching.googlefit.GoogleFit;
import com.vl.coaching.integrations.bluetooth.BluetoothLeService;
import com.vl.coaching.login.LoginFragment;
import com.vl.coaching.login.LoginNavigationFragment;
import com.vl.coaching.login.LoginScreenTest;
import com.vl.coaching.tracker.bloodGlucose.BGTrackerActivity;
import com.vl.coaching.ui.activity.BaseActivity;
import com.vl.coaching.ui.activity.BaseTabNavigationActivity;
import com.vl.coaching.util.Prefs;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.server.StandInServer;

/**
 * The integrations as a signed-in user of the diabetes program (tenant 6, which allows Google Fit) uses
 * them: Google Fit, Fitbit, Human API and Bluetooth glucose meters (Robolectric's Bluetooth, with the
 * meters answering on the far side of the connection), against the stand-in server.
 */
public class IntegrationsTest extends LoginScreenTest {

    /**
     * These durations place the fitness history, counted back from the moment it is written.
     */
    private static final long HOUR = TimeUnit.HOURS.toMillis(1), DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * The flag is set on the first write, so the history is inserted at most once while the class
     * stays loaded, not again by each Google Fit test.
     */
    private static boolean fitnessHistoryWritten;
    /** The app's background (io) work, run in order so that a test can wait until it is done. */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        // Resetting the plugins drops the io scheduler handler set in signIn, and shutdownNow
        // interrupts work left on the executor, so neither reaches the next test.
        RxJavaPlugins.reset();
        io.shutdownNow();
        // Clearing the static service field keeps a later test from finding a service bound in
        // this one.
        BaseActivity.bluetoothLeService = null;
    }

    private BaseTabNavigationActivity signIn(int tenant, String user) {
        // The handler is set before the app opens, so every io-scheduler task from sign-in on runs
        // on the single executor, in submission order.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io));
        open(tenant);
        waitForScreen(LoginNavigationFragment.class);
        tap(R.id.signInButton);
        waitForScreen(LoginFragment.class);
        type(R.id.usernameEditText, user);
        type(R.id.passwordEditText, "Passw0rd!");
        tap(R.id.loginButton);
        // Signing in starts the home screen, which is opened from that started intent and
        // returned.
        open(BaseTabNavigationActivity.class, started(BaseTabNavigationActivity.class));
        return (BaseTabNavigationActivity) activity;
    }

    /** Waits until the background work started so far (the Google Fit reads and uploads) is done. */
    private void ioDone() throws Exception {
        // The empty task can only run after every task queued before it, since the executor has
        // one thread. Waiting more than 30 seconds throws TimeoutException and fails the test.
        io.submit(() -> { }).get(30, TimeUnit.SECONDS);
        // Results that the io work posted back to the main thread are delivered here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonArray table(String name) {
        return StandInServer.store().table(name);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The Google sign-in screen asks for the fitness permissions (request 9001) and answers. */
    private void answerGoogleSignIn(int resultCode) {
        // The check fails unless the latest screen started the sign-in for a result with the
        // Google Fit code.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleFit.GOOGLE_FIT_CODE, request.requestCode);
        // The result comes with an empty intent, so only the result code tells the app whether the
        // permissions were given.
        shadowOf(activity).receiveResult(request.intent, resultCode, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's week in Google Fit, as the phone and other apps wrote it. */
    private void writeFitnessHistory() {
        if (fitnessHistoryWritten) return;
        fitnessHistoryWritten = true;
        long now = System.currentTimeMillis();
        insert(DataType.TYPE_STEP_COUNT_DELTA, now - 2 * DAY, now - 2 * DAY + HOUR, Field.FIELD_STEPS, 3000);
        insert(DataType.TYPE_STEP_COUNT_DELTA, now - DAY, now - DAY + HOUR, Field.FIELD_STEPS, 5000);
        // The steps from two days and one day ago fall in the last week, but the 9999 steps from
        // ten days ago do not, so the upload must hold only 3000 and 5000.
        insert(DataType.TYPE_STEP_COUNT_DELTA, now - 10 * DAY, now - 10 * DAY + HOUR, Field.FIELD_STEPS, 9999);
        insert(DataType.TYPE_WEIGHT, now - 3 * DAY, now - 3 * DAY, Field.FIELD_WEIGHT, 82.5f);
        // a night's sleep in two stages that follow each other, and a run with the calories it burned
        insert(DataType.TYPE_ACTIVITY_SEGMENT, now - DAY - 8 * HOUR, now - DAY - 5 * HOUR, Field.FIELD_ACTIVITY, 109);
        insert(DataType.TYPE_ACTIVITY_SEGMENT, now - DAY - 5 * HOUR, now - DAY - HOUR, Field.FIELD_ACTIVITY, 110);
        insert(DataType.TYPE_ACTIVITY_SEGMENT, now - 2 * DAY, now - 2 * DAY + HOUR / 2, Field.FIELD_ACTIVITY, 8);
        // The calories cover exactly the run's half hour, which the upload reports as a 30-minute
        // run with 250 calories.
        insert(DataType.TYPE_CALORIES_EXPENDED, now - 2 * DAY, now - 2 * DAY + HOUR / 2, Field.FIELD_CALORIES, 250f);
    }

    private void insert(DataType type, long start, long end, Field field, Number value) {
        DataSource source = new DataSource.Builder().setDataType(type).setType(DataSource.TYPE_RAW).setAppPackageName("com.example.fit").build();
        DataPoint.Builder point = DataPoint.builder(source).setTimeInterval(start, end, TimeUnit.MILLISECONDS);
        // Floats such as 82.5f and 250f are stored as float values, and every other Number is
        // stored through intValue.
        if (value instanceof Float) point.setField(field, value.floatValue());
        else point.setField(field, value.intValue());
        // Each point goes into its own data set from a raw source with another app's package name.
        Fitness.getHistoryClient(activity, GoogleSignInAccount.createDefault()).insertData(DataSet.builder(source).add(point.build()).build());
    }

    @Test
    public void googleFitConnectsSendsTheLastWeekOnceAndDisconnects() throws Exception {
        // Tenant 6's uploads below include steps, weight, sleep and exercises.
        BaseTabNavigationActivity home = signIn(6, "pjones");
        writeFitnessHistory();

        // permissions refused: not connected, nothing sent
        home.switchGoogleFit();
        answerGoogleSignIn(Activity.RESULT_CANCELED);
        assertEquals(home.getString(R.string.google_fit_connect_failes), toast());
        // A cancelled sign-in shows the failure toast; once the io work has drained, no upload has
        // reached the googleFit table.
        ioDone();
        assertEquals(0, table("googleFit").size());

        home.switchGoogleFit();
        answerGoogleSignIn(Activity.RESULT_OK);
        assertEquals(home.getString(R.string.google_fit_connect_success), toast());
        // The key is read with the opposite default, so a missing key would fail the check; the
        // same holds for the true default after disconnecting.
        assertTrue(Prefs.getBoolean("CONNECT_TO_GOOGLE_FIT", false));
        ioDone();
        // Three uploads are expected: steps, weight, and one holding both Sleep and Exercises.
        waitFor(() -> table("googleFit").size() == 3);
        JsonObject steps = upload("Steps"), weight = upload("Weight"), activity = upload("Sleep");
        assertEquals(2, steps.getAsJsonArray("Steps").size());
        assertEquals(3000, steps.getAsJsonArray("Steps").get(0).getAsJsonObject().get("Steps").getAsInt());
        assertEquals(5000, steps.getAsJsonArray("Steps").get(1).getAsJsonObject().get("Steps").getAsInt());
        assertEquals(82.5f, weight.getAsJsonArray("Weight").get(0).getAsJsonObject().get("Weight").getAsFloat(), 0.01f);
        // the two sleep stages are one night, from the first's start to the second's end
        JsonArray sleep = activity.getAsJsonArray("Sleep");
        assertEquals(1, sleep.size());
        // The merged night runs from 8 hours to 1 hour before the day-old mark, 7 hours in all.
        assertEquals(TimeUnit.HOURS.toMillis(7), date(sleep.get(0), "EndDate") - date(sleep.get(0), "Date"));
        JsonObject run = activity.getAsJsonArray("Exercises").get(0).getAsJsonObject();
        assertEquals("Running", run.get("ActivityName").getAsString());
        // HOUR / 2 is the run's 30 minutes, reported as Duration 30.
        assertEquals(30, run.get("Duration").getAsInt());
        assertEquals(250f, run.get("Calories").getAsFloat(), 0.01f);

        home.switchGoogleFit();
        // Disconnecting needs no sign-in answer, only a pass of the main looper before its toast
        // shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.google_fit_diconnect), toast());
        assertFalse(Prefs.getBoolean("CONNECT_TO_GOOGLE_FIT", true));

        // connected again: the week was sent already
        home.switchGoogleFit();
        answerGoogleSignIn(Activity.RESULT_OK);
        ioDone();
        // ioDone has drained any upload work, so a resend would show here as more than three rows.
        assertEquals(3, table("googleFit").size());
    }

    private static JsonObject upload(String list) {
        // The first upload holding the list is returned, so a later upload with the same key would
        // go unseen.
        for (JsonElement upload : table("googleFit")) {
            if (upload.getAsJsonObject().has(list)) return upload.getAsJsonObject();
        }
        throw new AssertionError("no upload of " + list);
    }

    private static long date(JsonElement item, String name) {
        // The server keeps dates as strings, so they are parsed back to epoch milliseconds for the
        // 7-hour difference.
        return com.vl.coaching.util.DateUtils.parseFullDate(item.getAsJsonObject().get(name).getAsString()).getTime();
    }

    @Test
    public void googleFitSendsOnlyWhatTheTenantAllows() throws Exception {
        // tenant 5 allows Google Fit for sleep alone
        BaseTabNavigationActivity home = signIn(5, "jsmith");
        writeFitnessHistory();
        home.switchGoogleFit();
        answerGoogleSignIn(Activity.RESULT_OK);
        ioDone();
        // This tenant gets exactly one upload, and it still holds the merged night as a single
        // sleep entry.
        waitFor(() -> table("googleFit").size() == 1);
        JsonObject upload = table("googleFit").get(0).getAsJsonObject();
        assertEquals(1, upload.getAsJsonArray("Sleep").size());
        // No exercises are sent, although the run is in the history.
        assertFalse(upload.has("Exercises"));
    }

    @Test
    public void fitbitConnectsOnItsPageAndTellsWhetherItSynced() {
        BaseTabNavigationActivity home = signIn(6, "pjones");
        // the plan's Fitbit settings
        Prefs.putString("FITBIT_CLIENT_ID", "22ABCD");
        Prefs.putString("FITBIT_REDICRECT_URL", "https://coach.example/wls/Fitbit/Callback");
        // Home starts the page for a result with its Fitbit request code; started() takes that
        // intent so the page can be built from it.
        FitbitConnectActivity.openForResult(home, BaseTabNavigationActivity.FITBIT_CONNECT_CODE);
        Intent request = started(FitbitConnectActivity.class);
        FitbitConnectActivity page = Robolectric.buildActivity(FitbitConnectActivity.class, request).setup().get();
        WebView web = page.findViewById(R.id.connect_fitbit_web_view);
        android.net.Uri url = android.net.Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("www.fitbit.com", url.getHost());
        assertEquals("22ABCD", url.getQueryParameter("client_id"));
        assertEquals("https://coach.example/wls/Fitbit/Callback", url.getQueryParameter("redirect_uri"));
        // The state parameter carries the signed-in user's id from Prefs.
        assertEquals(String.valueOf(Prefs.getInt("userid", -1)), url.getQueryParameter("state"));

        // Fitbit's own pages and a redirect without the outcome stay in the page
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.fitbit.com/login"));
        // A redirect to the app's server without syncStatus is handed to the client but leaves the
        // page open.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://coach.example/wls/Fitbit/Complete");
        assertFalse(page.isFinishing());
        // syncStatus=true finishes the page with RESULT_OK and a result intent, which is then
        // handed back to home as the result of its request.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://coach.example/wls/Fitbit/Complete?syncStatus=true");
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        // Home reads the outcome from the result intent and shows the synced toast.
        assertEquals(home.getString(R.string.fitbit_synced), toast());
    }

    @Test
    public void humanApiConnectsFromTheHomeScreen() {
        BaseTabNavigationActivity home = signIn(6, "pjones");
        // Connecting completes asynchronously, so the test waits for the connected toast and then
        // finds the client id saved on the user's record on the server.
        home.connectHumanAPI();
        String connected = home.getString(R.string.connected_to_, home.getString(R.string.human_api_string));
        waitFor(() -> connected.equals(toast()));
        assertTrue(StandInServer.store().find("users", "UserName", "pjones").has("HumanApiClientID"));
    }

    // ---- Bluetooth glucose meters ----

    private static final UUID GLUCOSE = uuid(0x1808), MEASUREMENT = uuid(0x2A18), CONTEXT = uuid(0x2A34), RACP = uuid(0x2A52),
            CONFIG = uuid(0x2902), ENTRA = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
            ENTRA_NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), ENTRA_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");

    private static UUID uuid(int assigned) {
        // A 16-bit assigned number is placed in the Bluetooth base UUID, so 0x2902 gives
        // 00002902-0000-1000-8000-00805f9b34fb; the Entra ids use the same base, written out in
        // full.
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", assigned));
    }

    /**
     * A meter on the far side of the app's connection: it offers its service, and answers each command
     * that the app writes with the notifications that replies() gives (characteristic, value, ...).
     */
    private static final class Meter extends BluetoothGattCallback {
        /**
         * The app's own callback is taken from the shadow before this meter replaces it, and every
         * event is passed on to it.
         */
        final BluetoothGattCallback app;
        final BluetoothGattService service;
        /**
         * The function maps each written value to the notifications sent back, as pairs of
         * characteristic UUID and value.
         */
        final Function<byte[], Object[]> replies;

        Meter(BluetoothGatt gatt, BluetoothGattService service, Function<byte[], Object[]> replies) {
            this.app = shadowOf(gatt).getGattCallback();
            this.service = service;
            this.replies = replies;
            // The service becomes discoverable before the callback is swapped and the connection
            // is reported, so the app's service discovery after connecting finds it.
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).setGattCallback(this);
            // The reported connection reaches the app through this meter's
            // onConnectionStateChange.
            shadowOf(gatt).notifyConnection(gatt.getDevice().getAddress());
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
            // The write is acknowledged to the app first; the replies then follow as
            // characteristic changes, in the order given.
            app.onCharacteristicWrite(gatt, written, status);
            Object[] notifications = replies.apply(written.getValue());
            // Replies are read two at a time, a UUID and then a byte[], so the headset's empty
            // array sends nothing.
            for (int i = 0; i < notifications.length; i += 2) {
                // Each reply's characteristic must belong to this meter's service; its value is
                // set there before the app is told of the change.
                BluetoothGattCharacteristic characteristic = service.getCharacteristic((UUID) notifications[i]);
                characteristic.setValue((byte[]) notifications[i + 1]);
                app.onCharacteristicChanged(gatt, characteristic);
            }
        }
    }

    private static BluetoothGattService service(UUID uuid, UUID... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID id : characteristics) {
            // Every characteristic can notify, indicate and be written, and carries a CONFIG
            // descriptor, so the app can enable notifications on any of them.
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(id, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                    | BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CONFIG, 0));
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    /** A glucose measurement (0x2A18): type and location present, in kg/L or (molPerL) mol/L, as an SFLOAT of 10^-4. */
    private static byte[] measurement(int sequence, Calendar time, int value, boolean molPerL, int typeAndLocation) {
        int year = time.get(Calendar.YEAR);
        // Flags 0x02 and 0x06 differ only in the unit bit. The sequence takes two bytes, low byte
        // first, so only sequences below 256 fit. The year is also low byte first, the zero-based
        // month gets 1 added, and seconds are 0. The SFLOAT's high byte puts exponent 0xC (-4)
        // over the value's top four bits, so values up to 0x7FF stay positive, and 12 means 0.0012
        // kg/L.
        return new byte[]{(byte) (molPerL ? 0x06 : 0x02), (byte) sequence, 0, (byte) year, (byte) (year >> 8),
                (byte) (time.get(Calendar.MONTH) + 1), (byte) time.get(Calendar.DAY_OF_MONTH), (byte) time.get(Calendar.HOUR_OF_DAY),
                (byte) time.get(Calendar.MINUTE), 0, (byte) value, (byte) (0xC0 | (value >> 8)), (byte) typeAndLocation};
    }

    /** An Entra reply frame: the command, then a record's date, event, value (mg/dL) and temperature. */
    private static byte[] entraFrame(int command, Calendar time, int event, int value) {
        // The frame is twenty zero bytes except where set: the command at index 3 and, for command
        // 0x01, the count 3 at index 5.
        byte[] frame = new byte[20];
        frame[3] = (byte) command;
        if (command == 0x01) frame[5] = 3;
        // A frame without a time carries no record, only the command and, for 0x01, the count.
        if (time != null) {
            // The year is stored as years after 2000 and the month one-based. The value is
            // big-endian across bytes 13 and 14, so 120 gives 0 then 120.
            frame[6] = (byte) (time.get(Calendar.YEAR) - 2000);
            frame[7] = (byte) (time.get(Calendar.MONTH) + 1);
            frame[8] = (byte) time.get(Calendar.DAY_OF_MONTH);
            frame[9] = (byte) time.get(Calendar.HOUR_OF_DAY);
            frame[10] = (byte) time.get(Calendar.MINUTE);
            frame[12] = (byte) event;
            frame[13] = (byte) (value >> 8);
            frame[14] = (byte) value;
            frame[15] = 24;
        }
        return frame;
    }

    private static Calendar at(int daysAgo, int hour, int minute) {
        // The result is today's date moved back by whole days at the given hour and minute;
        // seconds and milliseconds stay those of now.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_YEAR, -daysAgo);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time;
    }

    private BluetoothDevice nearby(BluetoothAdapter adapter, String address, String name) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // A null name, as the Entra's, makes the list show the device's address instead.
        shadowOf(device).setName(name);
        // Each device appears as a scan result with RSSI -50.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -50, 0));
        return device;
    }

    private RecyclerView devices() {
        return (RecyclerView) view(R.id.devices);
    }

    /** Taps the meter's row; the app connects to it through the service. */
    private BluetoothGatt connect(BluetoothDevice device, int row) {
        // Counting connections first lets the new one be found even when the device was connected
        // before, as the Accu-Chek is on its second sync.
        int connections = shadowOf(device).getBluetoothGatts().size();
        // The row index comes from where the device's name appeared in the list, not from the
        // order the devices were added.
        devices().getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> shadowOf(device).getBluetoothGatts().size() > connections);
        return shadowOf(device).getBluetoothGatts().get(connections);
    }

    private List<JsonObject> meterLogs(String meter) {
        List<JsonObject> logs = new ArrayList<>();
        for (JsonElement log : table("trackerLogs")) {
            // Only logs whose Meter field matches are kept, in table order; logs without the field
            // are skipped.
            if (log.getAsJsonObject().has("Meter") && log.getAsJsonObject().get("Meter").getAsString().equals(meter)) logs.add(log.getAsJsonObject());
        }
        return logs;
    }

    private boolean notified(String text) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The method is true if any posted notification's content text equals the given text.
        return shadowOf(manager).getAllNotifications().stream().anyMatch(n -> text.equals(shadowOf(n).getContentText().toString()));
    }

    @Test
    public void glucoseMetersAreListedAndTheirNewReadingsSynced() {
        signIn(6, "pjones");
        Application app = RuntimeEnvironment.getApplication();
        // Scan and connect permissions are granted before the tracker screen looks for meters.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice accuChek = nearby(adapter, "00:11:22:33:44:55", "Accu-Chek Guide");
        BluetoothDevice entra = nearby(adapter, "00:11:22:33:44:66", null);
        BluetoothDevice headset = nearby(adapter, "00:11:22:33:44:77", "Headset");
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        // The service is created directly and its binder registered, so the app's bindService to
        // BluetoothLeService connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(null));

        open(BGTrackerActivity.class, new Intent().putExtra("ARG_TASK_MODE", false));
        waitFor(() -> view(R.id.button_sync_bt).getVisibility() == View.VISIBLE);
        tap(R.id.button_sync_bt);
        // Three rows are expected: both meters and the headset, which the scan list still shows.
        waitFor(() -> devices().getChildCount() == 3);
        TextView status = (TextView) view(R.id.scan_status);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) names.add(((TextView) devices().getChildAt(i).findViewById(R.id.device_name)).getText().toString());
        assertTrue(names.containsAll(List.of("Accu-Chek Guide", "00:11:22:33:44:66", "Headset")));

        // a device that is no meter
        new Meter(connect(headset, names.indexOf("Headset")), service(uuid(0x110B)), written -> new Object[0]);
        // The headset offers only a service with no characteristics, and the status must say it is
        // not a meter.
        waitFor(() -> status.getText().toString().equals(app.getString(R.string.bluetooth_not_a_meter)));

        // Accu-Chek: the count, then the records (one of control solution, one in mol/L), then success
        Function<byte[], Object[]> accuChekReplies = written -> written[0] == 4 ? new Object[]{RACP, new byte[]{5, 0, 3, 0}}
                : new Object[]{MEASUREMENT, measurement(1, at(1, 8, 0), 12, false, 0x11),
                CONTEXT, new byte[]{0x02, 1, 0, 1},
                MEASUREMENT, measurement(2, at(1, 9, 0), 10, false, 0x1A),
                MEASUREMENT, measurement(3, at(0, 7, 30), 61, true, 0x11),
                RACP, new byte[]{6, 0, 1, 1}};
        // A write starting with 4 gets the count on RACP, {5, 0, 3, 0}, and any other write gets
        // the three records and the closing RACP reply. The context for sequence 1 attaches meal
        // data to the first reading. Record 2, with type and location 0x1A, is the control
        // solution, and record 3 is 61 × 10^-4 mol/L, which is 6.1 mmol/L.
        new Meter(connect(accuChek, names.indexOf("Accu-Chek Guide")), service(GLUCOSE, MEASUREMENT, CONTEXT, RACP), accuChekReplies);
        waitFor(() -> status.getText().toString().equals(app.getString(R.string.bluetooth_synced)));
        List<JsonObject> logs = meterLogs("AccuChek");
        // Two logs remain once the control solution reading is left out. 0.0012 kg/L is 120 mg/dL,
        // the older reading, which is expected at index 1 with Event 16 from its context. 6.1
        // mmol/L is about 110 mg/dL, at index 0.
        assertEquals(2, logs.size());
        assertEquals(120, logs.get(1).get("BGValue").getAsInt());
        assertEquals(16, logs.get(1).get("Event").getAsInt());
        assertEquals(110, logs.get(0).get("BGValue").getAsInt());
        // The success notification names the device as it was scanned.
        assertTrue(notified(app.getString(R.string.device_sync_successfully, "Accu-Chek Guide")));

        // Entra: the count (3), units, then records newest first, the second of control solution
        Function<byte[], Object[]> entraReplies = written -> new Object[]{ENTRA_NOTIFY, written[3] == 0x02
                ? entraFrame(2, at(written[5] - 1, 21 - written[5], 0), written[5] == 2 ? 5 : written[5], 130 - written[5] * 10)
                : entraFrame(written[3], null, 0, 0)};
        // Each write is answered on the notify characteristic. Command 0x02 asks for record n
        // (byte 5) and gets a reading from n - 1 days ago at 21 - n o'clock, worth 130 - 10n
        // mg/dL, with event n except record 2, which gets event 5. Other commands get an empty
        // frame of their own command, and 0x01's frame carries the count 3.
        new Meter(connect(entra, names.indexOf("00:11:22:33:44:66")), service(ENTRA, ENTRA_NOTIFY, ENTRA_WRITE), entraReplies);
        // Records 1 and 3 remain: 120 mg/dL from today with event 1, and 100 mg/dL from two days
        // ago. Record 2, 110 mg/dL with event 5, is not logged.
        waitFor(() -> meterLogs("Entra").size() == 2);
        assertEquals(120, meterLogs("Entra").get(0).get("BGValue").getAsInt());
        // The meter's event 1 is expected as Event 16.
        assertEquals(16, meterLogs("Entra").get(0).get("Event").getAsInt());
        assertEquals(100, meterLogs("Entra").get(1).get("BGValue").getAsInt());
        assertEquals(2, meterLogs("Entra").get(1).get("LogSourceLUT").getAsInt());
        // Without a scanned name, the notification names a generic glucose meter.
        waitFor(() -> notified(app.getString(R.string.device_sync_successfully, app.getString(R.string.glucose_meter))));

        // the Accu-Chek again: nothing newer than what it sent before
        new Meter(connect(accuChek, names.indexOf("Accu-Chek Guide")), service(GLUCOSE, MEASUREMENT, CONTEXT, RACP), accuChekReplies);
        // The same replies come again, but all three records were sent in the earlier sync, so the
        // service broadcasts the no-new-records status and adds no log.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(intent -> app.getString(R.string.no_new_records_found_to_sync_)
                .equals(intent.getStringExtra(BluetoothLeService.EXTRA_DEVICE_SYNC_STATUS))));
        assertEquals(2, meterLogs("AccuChek").size());

        // the readings are on the blood glucose screen
        activity.onBackPressed();
        // Back on the blood glucose screen, the list must reach four rows, matching the two
        // Accu-Chek and two Entra logs.
        waitFor(() -> ((RecyclerView) view(R.id.recycler_view)).getAdapter().getItemCount() == 4);
    }
}
