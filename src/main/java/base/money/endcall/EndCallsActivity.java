/*
 * Shows the end-of-call summary as a full activity, driven by intent extras instead of public
 * fields. onCreate reads the number, call type and duration extras, records the show time, then
 * runs intView and init. These build the duration text, contact photo, call-type icon, dial,
 * add-contact and SMS actions, and an overflow menu that toggles the stored "end_call_switch"
 * flag. onResume and onPause keep the static mIsVisible flag in step with whether the screen is in
 * the foreground. Contact name and photo come from PhoneLookup queries that fall back to an empty
 * name or null on any error.
 */
package base.money.endcall;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.activity.AbstractExternalActivity;
import base.ad.AdvertisementSwitcher;
import base.ad.BaseMagicAdStyleController;
import base.ad.MagicAdLoader;
import base.eventbus.OnCallEndEvent;
import base.util.CommonUtil;
import base.util.ResourceUtil;
import base.view.CircleImageView;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicBoolean;

public class EndCallsActivity extends AbstractExternalActivity implements View.OnClickListener {
    /**
     * Intent extra keys that a launching component must use for the number, call type and duration
     * in milliseconds.
     */
    public static final String NUMBER = "number";
    public static final String CALL_TYPE = "call_type";
    public static final String TIME = "call_time";
    /**
     * Call type codes, as CallReceiver posts them; a value outside 1 to 3 leaves the type icon unchanged.
     */
    private static final int CALL_TYPE_OUTGOING = OnCallEndEvent.OUTGOING;
    private static final int CALL_TYPE_INCOMING = OnCallEndEvent.INCOMING;
    private static final int CALL_TYPE_MISSED = 3;

    private TextView tvNumber, tvCalltime;
    private ImageView ivCallType;
    private CircleImageView ivCallIcon;
    private RelativeLayout mMenu;
    private LinearLayout mToCall, mAddCall, mMessageCall;
    /**
     * Formats each time part with at least two digits, e.g. 7 becomes "07".
     */
    private DecimalFormat df = new DecimalFormat("00");

    private String phoneNumber;
    private long time;
    private int callType;
    /**
     * Static so other code can check whether this screen is currently resumed; written only by
     * onResume and onPause.
     */
    public static AtomicBoolean mIsVisible = new AtomicBoolean();

    @Override
    protected void initAdInterval() {
        mAdLoader = new MagicAdLoader(ApplicationEx.getInstance(), AdvertisementSwitcher.S_CALL_END,
                new MyAdStyleController());
    }

    private class MyAdStyleController extends BaseMagicAdStyleController {
        public MyAdStyleController() {
            // Resolves the ad container when constructed, so the content view must already be set.
            super(ApplicationEx.getInstance(), false, (ViewGroup) EndCallsActivity.this.findViewById(R.id.layout_ad_root));
        }

        @Override
        public boolean didShowAdFlag() {
            return false;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_call);
        phoneNumber = getIntent().getStringExtra(NUMBER);
        // A missing type extra defaults to incoming, showing the incoming icon, and a missing duration
        // defaults to 0, shown as "00:00:00".
        callType = getIntent().getIntExtra(CALL_TYPE, CALL_TYPE_INCOMING);
        time = getIntent().getLongExtra(TIME, 0);
        // Stores the current time in milliseconds under "last_time_show_call".
        LocalStorageManager.setLong("last_time_show_call", System.currentTimeMillis());
        // Order matters: init uses tvNumber and mMenu, which intView assigns.
        intView();
        init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the new call's three extras into the fields with the same defaults as onCreate,
        // then shows them.
        phoneNumber = intent.getStringExtra(NUMBER);
        callType = intent.getIntExtra(CALL_TYPE, CALL_TYPE_INCOMING);
        time = intent.getLongExtra(TIME, 0);
        intView();
        init();
    }

    private void intView() {
        findViewById(R.id.rl_end_call_close).setOnClickListener(this);
        ivCallType = findViewById(ImageView.class, R.id.iv_end_call_type);
        tvNumber = findViewById(TextView.class, R.id.tv_call_number);
        ivCallIcon = findViewById(CircleImageView.class, R.id.layout_call_icon);
        tvCalltime = findViewById(TextView.class, R.id.tv_call_time);
        mToCall = findViewById(LinearLayout.class, R.id.ll_to_call);
        mAddCall = findViewById(LinearLayout.class, R.id.ll_add_call);
        mMenu = findViewById(RelativeLayout.class, R.id.layout_endcall_more);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(RelativeLayout.class, R.id.rl_end_call_close).getLayoutParams();
        // Shifts the close button below the status bar by that bar's height.
        params.topMargin = CommonUtil.getStatusBarHeight(ApplicationEx.getInstance());
        findViewById(RelativeLayout.class, R.id.rl_end_call_close).setLayoutParams(params);
        // Example: 125,000 ms gives hour 0, minute (125,000 % 3,600,000) / 60,000 = 2 and second
        // (125,000 % 60,000) / 1,000 = 5, displayed as "00:02:05".
        long minute = (time % (1000 * 60 * 60)) / (1000 * 60);
        long sencond = (time % (1000 * 60)) / 1000;
        long hour = (time / (1000 * 60 * 60));
        tvCalltime.setText(df.format(hour) + ":" + df.format(minute) + ":" + df.format(sencond));
        mMessageCall = findViewById(LinearLayout.class, R.id.ll_message_call);

        // With no photo URI the layout's default avatar remains.
        setImagePhoto(ivCallIcon, getPhotoUri(phoneNumber));
        switch (callType) {
            case CALL_TYPE_OUTGOING:
                ivCallType.setImageResource(R.mipmap.ico_call_outgoing);
                break;
            case CALL_TYPE_INCOMING:
                ivCallType.setImageResource(R.mipmap.ico_call_incoming);
                break;
            case CALL_TYPE_MISSED:
                ivCallType.setImageResource(R.mipmap.ico_call_missed);
                break;
        }
        String name = getContactNameFromNumber(phoneNumber);
        // When the lookup found a real name different from the number, the contact already exists,
        // so the add-contact action is removed.
        if (!TextUtils.isEmpty(name) && !phoneNumber.equals(name)) {
            mAddCall.setVisibility(View.GONE);
        }
        mToCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                // The new-task flag is set on all three action intents, so each opens in its own
                // task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EndCallsActivity.this.startActivity(intent);
            }
        });
        mAddCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts contact creation with the phone number filled in and empty name and
                // email.
                Intent insertintent = new Intent(ContactsContract.Intents.Insert.ACTION);
                insertintent.setType("vnd.android.cursor.dir/person");
                insertintent.putExtra(ContactsContract.Intents.Insert.NAME, "");
                insertintent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
                insertintent.putExtra(ContactsContract.Intents.Insert.EMAIL, "");
                insertintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EndCallsActivity.this.startActivity(insertintent);
            }
        });
        mMessageCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Opens an SMS compose screen for the number with an empty message body.
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:" + phoneNumber));
                intent.putExtra("sms_body", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EndCallsActivity.this.startActivity(intent);
            }
        });
    }

    private void init() {
        // Uses the contact name when found, otherwise the number as received.
        tvNumber.setText(getDisplayCallName(phoneNumber));
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(LinearLayout.class, R.id.layout_menu_endcall_disable).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.layout_menu_endcall_disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Missing preference reads as enabled. A tap inverts the stored value and relabels
                // the item with the action that would reverse it, then closes the menu.
                if (LocalStorageManager.getBoolean("end_call_switch", true)) {
                    LocalStorageManager.setBoolean("end_call_switch", false);
                    findViewById(TextView.class, R.id.tv_menu_quick_charging_disable).setText(ResourceUtil.getString(R.string.enable));
                } else {
                    findViewById(TextView.class, R.id.tv_menu_quick_charging_disable).setText(ResourceUtil.getString(R.string.disable));
                    LocalStorageManager.setBoolean("end_call_switch", true);
                }
                findViewById(R.id.layout_menu_endcall_disable).setVisibility(View.GONE);
            }
        });
        findViewById(R.id.rl_endcall_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Touching this area closes the overflow menu only when it is showing.
                if (findViewById(R.id.layout_menu_endcall_disable).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.layout_menu_endcall_disable).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_end_call_close:
                // The close button is the only id handled and simply finishes the activity.
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so mIsVisible is true only while the activity is in the foreground.
        mIsVisible.set(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsVisible.set(false);
    }

    @Override
    protected void onFinish(boolean isOutside) {
        // Finishes the activity whether or not isOutside is set.
        finish();
    }

    public Uri getPhotoUri(String phoneNumber) {
        Cursor cur = null;
        try {
            // Encoding keeps characters such as '+' or '#' from breaking the appended URI path.
            String encodeNumber = Uri.encode(phoneNumber);
            cur = ApplicationEx.getInstance().getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, encodeNumber),
                    new String[]{ContactsContract.Contacts.PHOTO_URI, ContactsContract.PhoneLookup._ID},
                    null, null, null);
            // Takes the first matching contact's photo URI. Any exception is swallowed and the
            // method returns null; finally always closes the cursor.
            if (cur.moveToNext()) {
                return Uri.parse(cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.PHOTO_URI)));
            }
        } catch (Exception e) {
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return null;
    }

    public String getContactNameFromNumber(String number) {
        // Starts empty and is returned unchanged when there is no match or when the query throws.
        String name = "";
        Cursor cur = null;
        try {
            String encodeNumber = Uri.encode(number);
            cur = ApplicationEx.getInstance().getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, encodeNumber),
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID},
                    null, null, null);
            if (cur.moveToNext()) {
                name = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
            return name;
        } catch (Exception e) {
            return name;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Falls back to the raw number when no contact name is found.
     */
    public String getDisplayCallName(String number) {
        String name = getContactNameFromNumber(number);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return number;
    }

    /**
     * Substitutes the localized unknown-number text for a null or empty number.
     */
    public String getDisplayCallNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return ApplicationEx.getInstance().getString(R.string.text_contact_unknown_number);
        }
        return number;
    }


    private void setImagePhoto(ImageView ivPhoto, Uri photoUri) {
        // Does nothing for a null URI; if setting the image throws, the default head icon is used.
        if (photoUri == null) {
            return;
        }
        try {
            ivPhoto.setImageURI(photoUri);
        } catch (Exception e) {
            ivPhoto.setImageResource(R.mipmap.ico_endcall_head);
        }
    }

}
