/*
 * Runs the app's home screen. It loads a banner ad and shows the lock-service switch, a
 * personalization button and a rating button. The switch keeps its state as the integer SERVICE_ON
 * in default shared preferences, where 1 means on and 0 means off, and it starts or stops
 * LockerService to match. When RatingClass reports the device online, AdDataFetch posts this app's
 * package name to a promotion endpoint on a worker thread and parses the JSON reply into
 * arrAdData. It then copies up to two random entries into arraydata and messages data_handler,
 * which draws them in a grid; tapping an entry asks for confirmation before opening its store
 * page.
 */
package com.lanvilin.cricket.lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanvilin.cricket.lockscreen.lockservice.LockerService;
import com.lanvilin.exit.ExitActivity;
import com.lanvilin.exit.LinkClass.AdData;
import com.lanvilin.exit.RatingClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    int SERVICE_ON;
    SharedPreferences share;
    SharedPreferences.Editor editor;
    ImageView service_img, setting_img, rateus;
    /**
     * Shared singleton loader; it must be initialised in onCreate before GridViewAdapter calls
     * displayImage.
     */
    protected ImageLoader image_loader = ImageLoader.getInstance();
    DisplayImageOptions image_loader_options;
    AdView admob_banner_view;
    AdRequest banner_adRequest;

    String app_pakage;
    String entity_string, pakage_name;
    GridView gridView;
    Dialog ad_conform_dialog;
    TextView txt_header, txt_message;
    Button btn_yes, btn_no;
    String header, message;
    String link = "http://promo.example/apps/firstpage.php";
    /**
     * Every app parsed from the server reply, except this app itself; getAdData only ever appends
     * to it.
     */
    ArrayList<AdData> arrAdData = new ArrayList<AdData>();
    RecordHolder RecordHolder;
    /**
     * The random subset of arrAdData, at most two entries, that showAd puts on screen.
     */
    ArrayList<AdData> arraydata = new ArrayList<AdData>();
    /**
     * Indices into arrAdData already chosen, used to keep the two picks distinct.
     */
    ArrayList<Integer> random;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        admob_banner_view = (AdView) findViewById(R.id.main_adView);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        // This runs before the fetch below is started, so the loader is ready before any grid cell
        // asks for an icon.
        image_loader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // Loading, empty-URI and failed loads all show sample_loading; icons are cached in memory
        // and on disk and decoded as RGB_565 to use less memory.
        image_loader_options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.sample_loading)
                .showImageForEmptyUri(R.drawable.sample_loading).showImageOnFail(R.drawable.sample_loading)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // With no connection, no fetch runs and the ad layout is never filled.
        if (RatingClass.isOnline(MainActivity.this)) {
            new AdDataFetch().execute();
        }

        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // A missing key reads as 0, so a first launch starts with the service off.
        SERVICE_ON = share.getInt("SERVICE_ON", 0);
        service_img = (ImageView) findViewById(R.id.service_img);
        setting_img = (ImageView) findViewById(R.id.setting_img);
        rateus = (ImageView) findViewById(R.id.rate_img);

        setting_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, Personalization.class);
                startActivity(i);
            }
        });


        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RatingClass.RateApp(MainActivity.this);
            }
        });

        service_img.setBackgroundResource(R.drawable.s_off);
        // A stored 1 means the user left the service on, so it is started again whenever this
        // screen is created.
        if (SERVICE_ON == 1) {
            Toast.makeText(MainActivity.this, "Service Already Start.", 1000).show();
            service_img.setBackgroundResource(R.drawable.s_on);
            startService(new Intent(MainActivity.this, LockerService.class));
        } else {
            Toast.makeText(MainActivity.this, "Service Not Start.", 1000).show();
            service_img.setBackgroundResource(R.drawable.s_off);
        }

        // service toggle off/on
        service_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the preference on each tap so the toggle follows the stored value, not
                // the one read in onCreate.
                SERVICE_ON = share.getInt("SERVICE_ON", 0);
                if (SERVICE_ON == 0) {
                    editor = share.edit();
                    editor.putInt("SERVICE_ON", 1);
                    // The flag is committed before the service is started, so the saved state
                    // already reads as on by the time LockerService runs.
                    editor.commit();
                    startService(new Intent(MainActivity.this, LockerService.class));
                    Toast.makeText(MainActivity.this, "Service Start.", 1000).show();
                    service_img.setBackgroundResource(R.drawable.s_on);

                } else {
                    editor = share.edit();
                    editor.putInt("SERVICE_ON", 0);
                    editor.commit();
                    stopService(new Intent(MainActivity.this, LockerService.class));
                    service_img.setBackgroundResource(R.drawable.s_off);
                }
            }
        });

    }

    /**
     * Inflates fixapplink_layout into home_staticad_layout and binds the given list to its grid;
     * with an empty list nothing is shown.
     */
    private void showAd(final ArrayList<AdData> data) {

        if (data.size() > 0) {
            boolean isAppInstall = false;
            if (isAppInstall == true) {
            } else {

                // Each call adds one more inflated grid to the layout.
                RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.home_staticad_layout);
                adLayout.setVisibility(View.VISIBLE);
                LayoutInflater mInflater;
                mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                final View view = mInflater.inflate(R.layout.fixapplink_layout, null);
                adLayout.addView(view);

                gridView = (GridView) view.findViewById(R.id.gridView1);
                GridViewAdapter adapter = new GridViewAdapter(MainActivity.this, R.layout.fixapplink_listitem, data);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    // position indexes the same list given to the adapter, so the tapped cell and
                    // the app opened always match.
                    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                        String app_name = data.get(position).getApp_name().trim();
                        String pakage_name = data.get(position).getPackage_name().trim();
                        GotoAppStoreDialog(app_name, pakage_name);
                    }
                });

            }
        }
    }

    /**
     * Builds a new confirmation dialog on every call and keeps it and its views in fields, so the
     * button listeners always dismiss the dialog currently shown.
     */
    public void GotoAppStoreDialog(String appName, final String pakageName) {
        ad_conform_dialog = new Dialog(MainActivity.this, R.style.TransparentBackground);
        ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);

        btn_yes = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
        btn_no = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
        txt_header = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
        txt_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);

        header = appName;
        message = "Are you sure you want to open " + appName + " in Play Store?";
        txt_header.setText(header);
        txt_message.setText(message);

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tries the market: scheme first, which a store app handles directly.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + pakageName)));
                    ad_conform_dialog.dismiss();

                } catch (ActivityNotFoundException anfe) {
                    // Reached when no activity handles market: links; the same package id is
                    // opened as a web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + pakageName)));
                    ad_conform_dialog.dismiss();
                }

            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ad_conform_dialog.dismiss();
            }
        });
        ad_conform_dialog.show();
    }

    /**
     * Fills each grid cell with an app's icon and name from the given list.
     */
    private class GridViewAdapter extends ArrayAdapter<AdData> {
        Context mContext;
        int layoutResourceId;
        ArrayList<AdData> data = new ArrayList<AdData>();

        public GridViewAdapter(Context mContext, int layoutResourceId, ArrayList<AdData> data) {
            super(mContext, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.mContext = mContext;
            this.data = data;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // New cells get their icon and name views cached in a RecordHolder tag; recycled cells
            // reuse that tag instead of calling findViewById again.
            if (view == null) {
                LayoutInflater mInflater = ((Activity) mContext).getLayoutInflater();
                view = mInflater.inflate(layoutResourceId, parent, false);
                RecordHolder = new RecordHolder();

                RecordHolder.appIcon = (ImageView) view.findViewById(R.id.appicon);
                RecordHolder.appName = (TextView) view.findViewById(R.id.appname);
                view.setTag(RecordHolder);
            } else {
                RecordHolder = (RecordHolder) view.getTag();
            }
            // A pulse that scales the icon from full size to 90% around its centre over 600 ms,
            // then back, repeating forever.
            Animation animate = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            RecordHolder.appIcon.startAnimation(animate);
            animate.setDuration(600);
            animate.setInterpolator(new LinearInterpolator());
            animate.setRepeatCount(Animation.INFINITE);
            animate.setRepeatMode(Animation.REVERSE);

            final AdData adData = data.get(position);
            // The icon URL is loaded asynchronously; sample_loading shows until it arrives.
            image_loader.displayImage(adData.getApp_icon(), RecordHolder.appIcon, image_loader_options);
            RecordHolder.appName.setText(adData.getApp_name());
            return view;

        }

    }

    /**
     * View holder stored as a cell's tag.
     */
    static class RecordHolder {
        ImageView appIcon;
        TextView appName;
    }

    /**
     * Posts this app's package name as the form field packagename and reads the reply into
     * entity_string. It expects a JSON object whose "data" array holds objects with app_name,
     * package_name and app_icon, and appends each one to arrAdData. It is called from
     * AdDataFetch's worker thread.
     */
    @SuppressLint("NewApi")
    private void getAdData() {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        
		// Relaxes StrictMode's checks on the calling thread before the network request is made.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        
        HttpPost httppost = new HttpPost(link);
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
            app_pakage = getPackageName().trim();
            // An empty package name sends the form with no fields at all.
            if (app_pakage.length() > 0) {
                nameValuePairs.add(new BasicNameValuePair("packagename", app_pakage));
            }
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            try {
				HttpResponse response = httpclient.execute(httppost);
				entity_string = EntityUtils.toString(response.getEntity());
		
            } catch (Exception e) {
            	
            	e.toString();
            }

            Log.e("Response : ", entity_string);
            JSONObject json = new JSONObject(entity_string);
            // A missing "data" key, or a bad element, throws JSONException; it is caught below,
            // and any entries added before it stay in arrAdData.
            JSONArray array = json.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json_data = array.getJSONObject(i);
                String app_name = json_data.getString("app_name");
                String package_name = json_data.getString("package_name");
                String image_url = json_data.getString("app_icon");
                pakage_name = getApplicationContext().getPackageName().trim();
                // skip this app itself
                if (!package_name.equals(pakage_name)) {
                    AdData add_data = new AdData();
                    add_data.setApp_name(app_name);
                    add_data.setPackage_name(package_name);
                    add_data.setApp_icon(image_url);
                    arrAdData.add(add_data);
                    // Hands AdData's static setter the same list again after each entry is added.
                    AdData.setArrAdData(arrAdData);
                }
            }
        } catch (JSONException e1) {
        } catch (IOException e) {
        }
        // Releases the client's connections whether or not parsing succeeded.
        httpclient.getConnectionManager().shutdown();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage and showAd
     * run on the UI thread even though the message is sent from a worker.
     */
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 0 means the fetch finished; what 99 from a failure falls to default and
                // shows nothing.
                case 0:
                    if (arraydata.size() > 0) {
                        showAd(arraydata);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs the network fetch and the random pick off the UI thread, then reports back through
     * data_handler rather than onPostExecute.
     */
    private class AdDataFetch extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                getAdData();
                // If nothing was parsed, arraydata stays empty and the handler shows nothing.
                if (arrAdData.size() > 0) {
                    Random rand = new Random();
                    arraydata = new ArrayList<AdData>(2);
                    random = new ArrayList<Integer>(2);
                    int i = 0;
                    // pick up to two distinct random entries
                    while (i < 2 && i < arrAdData.size()) {
                        int rand_int = rand.nextInt(arrAdData.size());
                        if (!random.contains(rand_int)) {
                            random.add(rand_int);
                            AdData adData = arrAdData.get(rand_int);
                            arraydata.add(adData);
                            i++;
                        }
                    }
                }

                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                // Any exception from fetching or picking is reported as message 99.
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens ExitActivity and closes this screen, so returning from there does not come
        // back here.
        Intent i = new Intent(getApplicationContext(), ExitActivity.class);
        startActivity(i);
        finish();
    }


}
