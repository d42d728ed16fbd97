/*
 * Turns each incoming Firebase message into a custom-layout system notification. onMessageReceived
 * reads the text, date, message type, research payload and link fields from the data map, or falls
 * back to the notification body when there is no "Research" key, and passes them to notifyUser.
 * notifyUser chooses the tap target from the link fields, user type and message type, and bumps a
 * stored counter for plain messages. It then builds a channel-aware notification with a collapsed
 * and an expanded RemoteViews layout and posts it, using the current time as its id. The buy/sell
 * choice reaches the expanded layout through the isRsrchBuy field, which is set during target
 * selection.
 */
package rs.belnorex.android.screen;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.Collection;
import java.util.Map;

import rs.belnorex.android.R;
import rs.belnorex.android.getset.GetSetRsrchModel;
import rs.belnorex.android.global.StatMethod;
import rs.belnorex.android.global.StatVar;


public class MyFirebaseMessagingService extends FirebaseMessagingService
{
    private static final String TAG = "MyFirebaseMsgService";


    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Starts true and is rewritten only for "r" messages from C or P users. Any other research
     * message reuses whatever value the last such message left here.
     */
    private boolean isRsrchBuy = true;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        // Every field starts empty, and notifyUser treats an empty string as absent. Message types
        // that skip a field therefore leave it blank.
        String msg = "", date = "", timeS = "", rData = "", mediaType = "", weburl = "", downloadPath = "";
        Map<String, String> myData = remoteMessage.getData();

        Collection<String> values = myData.values();
        myData.keySet().iterator();
        values.iterator();

        // Data messages carrying a "Research" key take the data branch. Anything else is read as a
        // notification message with the plain type "s" and an empty date.
        if (myData != null && myData.containsKey("Research")) {
            msg = myData.get("Research");
            // Keeps only the second space-separated token of Date, e.g. "Mon 10:15" becomes
            // "10:15".
            date = (myData.get("Date")).split(" ")[1];
            if (myData.containsKey("MsgType")) {
                timeS = myData.get("MsgType");
                // "sm" and "s" read the link and media fields, while "r" reads the research JSON.
                // Other types read neither, so only the text and date reach notifyUser.
                switch (timeS.trim().toLowerCase())
                {
                    case "sm" :
                    case "s" :
                        weburl = myData.get("Weburl") != null ? myData.get("Weburl") : "";
                        downloadPath = myData.get("DownloadPath") != null ? myData.get("DownloadPath") : "";
                        mediaType = myData.get("MediaType") != null ? myData.get("MediaType") : "";
                        break;
                    case "r" :
                        if (myData.containsKey("RData"))
                        {
                            rData = myData.get("RData");
                        }
                        break;
                }
            }
            else
            {
                // A research message without MsgType is handled as a plain "s" message.
                timeS = "s";
            }
        } else {
            msg = remoteMessage.getNotification().getBody();
            timeS = "s";
        }

        notifyUser(msg, date, timeS, rData, mediaType, weburl, downloadPath);
    }

    /**
     * Decides the tap target in this order. A downloadPath with an empty weburl opens that path in
     * a viewer. With no links at all, C and P users go to Main and others go to Splash. A
     * non-empty weburl opens that URL whatever downloadPath holds. Each PendingIntent is
     * FLAG_ONE_SHOT, so it fires at most once.
     */
    public void notifyUser(String message, String date, String type, String rData, String mediaType, String weburl, String downloadPath)
    {
        NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews notificationView = new RemoteViews(this.getApplicationContext().getPackageName(), R.layout.widget_notify);
        notificationView.setTextViewText(R.id.tvTextN, message);
        notificationView.setTextViewText(R.id.tvTimeN, date);

        Intent intent = null;
        PendingIntent pendingIntent = null;
        // Used as the PendingIntent request code, the notification id and the shown timestamp. The
        // int cast keeps the low 32 bits, so each millisecond gives a distinct id, which may be
        // negative.
        long miliS = System.currentTimeMillis();

        ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        am.getRunningAppProcesses();

        if (weburl.equals("") && !downloadPath.equals("")) {
            if (!downloadPath.toLowerCase().startsWith("http")) {
                downloadPath = "http://" + downloadPath;
            }

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadPath));
            pendingIntent = PendingIntent.getActivity(this, (int) miliS, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        else if (weburl.equals("")) {
            // Only C and P users are sent to Main, with extra which=1. Every other user type lands
            // on Splash, which clears anything above it in the task.
            if (StatVar.userType.equals("C") || StatVar.userType.equals("P"))
            {
                switch (type.toLowerCase())
                {
                    // Research messages parse rData to choose buy or sell. An empty rData makes
                    // Gson return null, and a parse error keeps the blank model. In both cases bs
                    // stays "buy".
                    case "r" :
                        GetSetRsrchModel model = new GetSetRsrchModel();
                        try {
                            model = new Gson().fromJson(rData, GetSetRsrchModel.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String bs = "buy";
                        if (model != null && model.getAction() != null)
                        {
                            bs = StatMethod.isBuySellR(model.getAction());

                        }
                        // Any mapped action starting with "b", in any case, counts as buy. For
                        // example, "Sell" gives false, and the expanded layout later turns its
                        // button red.
                        isRsrchBuy = bs.toLowerCase().startsWith("b");
                        break;
                }
                intent = new Intent(this.getApplicationContext(), Main.class);
                intent.putExtra("which", 1);
                pendingIntent = PendingIntent.getActivity(this, (int) miliS, intent, PendingIntent.FLAG_ONE_SHOT);
            }
            else
            {
                intent = new Intent(this.getApplicationContext(), Splash.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pendingIntent = PendingIntent.getActivity(this, (int) miliS , intent, PendingIntent.FLAG_ONE_SHOT);
            }
        }
        else {
            if (!weburl.toLowerCase().startsWith("http")) {
                weburl = "http://" + weburl;
            }

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(weburl));
            pendingIntent = PendingIntent.getActivity(this, (int) miliS, intent, PendingIntent.FLAG_ONE_SHOT);
        }


        // Only "s" and "sm" messages raise the persistent counter. A stored -1 is treated as 0, so
        // the first message saves 1. The change is then announced by a broadcast whose action is
        // the counter key.
        if (type.equalsIgnoreCase("sm") || type.equalsIgnoreCase("s")) {
            int gcmCount = 0;
            gcmCount = StatMethod.getIntPref(this.getApplicationContext(), StatVar.gcmCounter_Pref, StatVar.gcmCounter_Pref);
            if (gcmCount == -1) {
                gcmCount = 0;
            }
            StatMethod.saveIntPrefs(this.getApplicationContext(), StatVar.gcmCounter_Pref, StatVar.gcmCounter_Pref, ++gcmCount);
            this.getApplicationContext().sendBroadcast(new Intent(StatVar.gcmCounter_Pref));
        }
        NotificationCompat.Builder nb;

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


        BitmapFactory.decodeResource(this.getResources(), R.mipmap.pl_logo4);

        // Android O and later need a channel. Creating channel "w01" again on each message keeps
        // the existing channel and only refreshes its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            CharSequence name = getString(R.string.app_name);
            String Description = getString(R.string.app_name);
            String CHANNEL_ID = "w01";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(Description);
            nm.createNotificationChannel(mChannel);

            nb = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setContent(notificationView)
                    .setSmallIcon(R.mipmap.pl_logo4)
                    .setContentText(message)
                    .setTicker(message)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setWhen(miliS)
                    .setSound(defaultSoundUri)
                    .setVibrate(new long[] {1000, 1000});

        }
        else
        {
            // Before O there are no channels, so priority 1 (high) sets how prominently the
            // notification shows.
            nb = new NotificationCompat.Builder(this)
                    .setContent(notificationView)
                    .setSmallIcon(R.mipmap.pl_logo4)
                    .setContentText(message)
                    .setTicker(message)
                    .setPriority(1)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setWhen(miliS)
                    .setSound(defaultSoundUri)
                    .setVibrate(new long[] {1000, 1000});
        }

        // The notification is built first. The expanded view is attached afterwards through
        // bigContentView on the built object.
        Notification notif = nb.build();

        RemoteViews notificationViewL = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_notify_large);
        notificationViewL.setTextViewText(R.id.tvTextNL, message);
        notificationViewL.setTextViewText(R.id.tvTimeNL, date);

        // An "image" media type fetches downloadPath with Picasso's blocking get(), which is
        // allowed because onMessageReceived runs off the main thread. On success the image shows
        // and the action row hides. On failure the layout keeps its defaults.
        if (mediaType.toLowerCase().trim().equals("image"))
        {
            try {
                Bitmap image = Picasso.with(getApplicationContext()).load(downloadPath).get();
                notificationViewL.setImageViewBitmap(R.id.ivImageNL, image);
                notificationViewL.setInt(R.id.ivImageNL, "setVisibility", View.VISIBLE);
                notificationViewL.setInt(R.id.llActionsNL, "setVisibility", View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Research messages hide the image and show the action row. The buy/sell button reuses the
        // main tap intent, and the share button opens the share sheet built by getShareIntent.
        if (type.toLowerCase().trim().equals("r"))
        {
            notificationViewL.setInt(R.id.ivImageNL, "setVisibility", View.GONE);
            notificationViewL.setInt(R.id.llActionsNL, "setVisibility", View.VISIBLE);
            if (!isRsrchBuy)
            {
                notificationViewL.setInt(R.id.btnBuySellNL, "setBackgroundColor", ContextCompat.getColor(getApplicationContext(), R.color.red));
                // For buy messages the button keeps its color and label from the layout.
                notificationViewL.setTextViewText(R.id.btnBuySellNL, "Sell");
            }

            PendingIntent piShare = PendingIntent.getActivity(MyFirebaseMessagingService.this, (int) miliS, getShareIntent(message), PendingIntent.FLAG_ONE_SHOT);

            notificationViewL.setOnClickPendingIntent(R.id.btnBuySellNL, pendingIntent);
            notificationViewL.setOnClickPendingIntent(R.id.btnShareNL, piShare);
        }

        // bigContentView exists only from API 16, so older devices get the collapsed layout alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            notif.bigContentView = notificationViewL;
        }

        // A time-based id means each message adds a new notification rather than replacing an
        // earlier one.
        nm.notify((int) miliS, notif);
    }

    /**
     * Builds a plain-text ACTION_SEND intent. It carries a "Research calls" heading, the message
     * and the Play Store URL resource, and FLAG_ACTIVITY_NEW_DOCUMENT gives it its own entry in
     * recents.
     */
    private Intent getShareIntent(String message)
    {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - Research calls");
        shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name) + " - Research calls");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n" + "Research calls" + "\n\n" + message + "\n\n\n" + "For more updates, download the app :" + "\n" + getString(R.string.playStoreUrl));

        return shareIntent;
    }
}
