/*
 * Shows an end-of-call summary inside a popup view. onCreate copies the NUMBER, CALL_TYPE and TIME
 * fields that the caller set, records when the screen was shown, then runs intView and init.
 * intView fills in the duration, contact photo, call-type icon and the dial, add-contact and SMS
 * buttons. init sets the title and the overflow menu. Name and photo come from two separate
 * PhoneLookup queries on the number; each swallows errors and yields an empty name or null. An ad
 * loader tagged "CALL_END" renders into the layout's ad root.
 */
package base.money.endcall;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.ad.AdvertisementSwitcher;
import base.ad.BaseMagicAdStyleController;
import base.ad.MagicAdLoader;
import base.eventbus.OnCallEndEvent;
import base.util.CommonUtil;
import base.util.ResourceUtil;
import base.view.CircleImageView;
import base.view.ExternalActivePopupView;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicBoolean;

public class EndCallPopuview extends ExternalActivePopupView implements View.OnClickListener {
    /**
     * Codes matched in intView, as CallReceiver posts them; any other value leaves the type icon as
     * the layout defines it.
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
     * Pads each time part to at least two digits, so 5 prints as "05"; 100 or more prints in full.
     */
    private DecimalFormat df = new DecimalFormat("00");

    private String phoneNumber;
    private long time;
    private int callType;
    public static AtomicBoolean mIsVisible = new AtomicBoolean();

    /**
     * 由外部传入
     */
    public String NUMBER;
    /**
     * Call duration in milliseconds; like NUMBER and CALL_TYPE it must be assigned before onCreate
     * copies it.
     */
    public long TIME;
    public int CALL_TYPE;

    @Override
    protected void initAdInterval() {
        mAdLoader = new MagicAdLoader(ApplicationEx.getInstance(), AdvertisementSwitcher.S_CALL_END,
                new MyAdStyleController());
    }

    private class MyAdStyleController extends BaseMagicAdStyleController {
        public MyAdStyleController() {
            // The ad container is looked up when this controller is constructed, so the content
            // view must already be set for it to be found.
            super(ApplicationEx.getInstance(), false, (ViewGroup) EndCallPopuview.this.findViewById(R.id.layout_ad_root));
        }

        @Override
        public boolean didShowAdFlag() {
            return false;
        }
    }

    public EndCallPopuview(Context context) {
        super(context);
    }


    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_end_call);
        // The public fields are copied only here, so changing them after onCreate does not update
        // the views.
        phoneNumber = NUMBER;
        callType = CALL_TYPE;
        time = TIME;
        LocalStorageManager.setLong("last_time_show_call", System.currentTimeMillis());
        // intView must run before init, because init writes to tvNumber and mMenu, which intView
        // looks up.
        intView();
        init();
    }

    private void intView() {
        mMenu = findViewById(RelativeLayout.class, R.id.layout_endcall_more);
        findViewById(R.id.rl_end_call_close).setOnClickListener(this);
        ivCallType = findViewById(ImageView.class, R.id.iv_end_call_type);
        tvNumber = findViewById(TextView.class, R.id.tv_call_number);
        ivCallIcon = findViewById(CircleImageView.class, R.id.layout_call_icon);
        tvCalltime = findViewById(TextView.class, R.id.tv_call_time);
        mToCall = findViewById(LinearLayout.class, R.id.ll_to_call);
        mAddCall = findViewById(LinearLayout.class, R.id.ll_add_call);

        // Example: time 3,725,000 gives hour 3,725,000 / 3,600,000 = 1, minute (3,725,000 %
        // 3,600,000) / 60,000 = 2 and second (3,725,000 % 60,000) / 1,000 = 5, shown as
        // "01:02:05".
        long minute = (time % (1000 * 60 * 60)) / (1000 * 60);
        long sencond = (time % (1000 * 60)) / 1000;
        long hour = (time / (1000 * 60 * 60));
        tvCalltime.setText(df.format(hour) + ":" + df.format(minute) + ":" + df.format(sencond));
        mMessageCall = findViewById(LinearLayout.class, R.id.ll_message_call);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(RelativeLayout.class, R.id.rl_end_call_close).getLayoutParams();
        // Moves the close button down by the status bar height so it is not drawn under the bar.
        params.topMargin = CommonUtil.getStatusBarHeight(ApplicationEx.getInstance());
        findViewById(RelativeLayout.class, R.id.rl_end_call_close).setLayoutParams(params);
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
        // A non-empty name that differs from the number means the number is already a saved
        // contact, so the add-contact button is hidden.
        if (!TextUtils.isEmpty(name) && !phoneNumber.equals(name)) {
            mAddCall.setVisibility(View.GONE);
        }
        mToCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                // Starting an activity from the application context requires
                // FLAG_ACTIVITY_NEW_TASK; the contact and SMS intents below set it for the same
                // reason.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationEx.getInstance().startActivity(intent);
            }
        });
        mAddCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the contact editor prefilled with only the number; name and email are left
                // blank.
                Intent insertintent = new Intent(ContactsContract.Intents.Insert.ACTION);
                insertintent.setType("vnd.android.cursor.dir/person");
                insertintent.putExtra(ContactsContract.Intents.Insert.NAME, "");
                insertintent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
                insertintent.putExtra(ContactsContract.Intents.Insert.EMAIL, "");
                insertintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationEx.getInstance().startActivity(insertintent);
            }
        });
        mMessageCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:" + phoneNumber));
                intent.putExtra("sms_body", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ApplicationEx.getInstance().startActivity(intent);
            }
        });
    }

    private void init() {
        // Shows the contact name, or the number itself when no contact matches.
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
                // The switch counts as on when never stored. Each tap flips it, sets the label to
                // the action that would undo the change, then hides the menu.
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
                if (findViewById(R.id.layout_menu_endcall_disable).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.layout_menu_endcall_disable).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close button is routed here, and it removes the popup.
        switch (v.getId()) {
            case R.id.rl_end_call_close:
                dismiss();
                break;
        }
    }

    public Uri getPhotoUri(String phoneNumber) {
        Cursor cur = null;
        try {
            // The number is URL-encoded because it is appended as a path segment to the
            // PhoneLookup filter URI.
            String encodeNumber = Uri.encode(phoneNumber);
            cur = ApplicationEx.getInstance().getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, encodeNumber),
                    new String[]{ContactsContract.Contacts.PHOTO_URI, ContactsContract.PhoneLookup._ID},
                    null, null, null);
            // Only the first match is read. Any exception, such as a failed query, is swallowed
            // and the method returns null; the cursor is closed in finally either way.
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
        // Stays empty when nothing matches or the lookup throws, so callers test it with
        // TextUtils.isEmpty.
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
     * Prefers the contact name and otherwise returns the number exactly as passed.
     */
    public String getDisplayCallName(String number) {
        String name = getContactNameFromNumber(number);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return number;
    }

    public String getDisplayCallNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return ApplicationEx.getInstance().getString(R.string.text_contact_unknown_number);
        }
        return number;
    }


    private void setImagePhoto(ImageView ivPhoto, Uri photoUri) {
        // A null URI keeps the current image; if loading the URI throws, the default head icon is
        // shown instead.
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
