/*
 * Shows the device's phone contacts in a letter-indexed list, and lets the user open a teammate's
 * detail screen or dial or text anyone else. initData keys the entities passed in the launching
 * intent by phone number. A background thread then reads the device contacts provider, copies
 * status fields onto matching rows and posts the list to GetLocalContactEntitiesHandler, which
 * loads it into the SortAdapter. initViews must run before initData, because the side bar and the
 * handler both use the adapter it creates. Row taps reach onItemClick, which branches on the
 * same-group flag.
 */
package net.ralrivel.project.megrez.function.team;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.ContactEntity;
import net.ralrivel.project.megrez.widget.sortlistview.CharacterParser;
import net.ralrivel.project.megrez.widget.sortlistview.PinyinComparator;
import net.ralrivel.project.megrez.widget.sortlistview.SideBar;
import net.ralrivel.project.megrez.widget.sortlistview.SortAdapter;

public class ContactActivity extends SubFragmentActivity implements AdapterView.OnItemClickListener
{

    private        CharacterParser      characterParser;

    private        PinyinComparator     pinyinComparator;
    /**
     * Static, so every instance of this screen shares it; the adapter is built over it and shows
     * nothing until the handler delivers device contacts.
     */
    private static List<ContactEntity>  sourceDataList = new ArrayList<>();
    private static SortAdapter          adapter;
    private        Context              context;
    private        AlertDialog          operatorDialog;
    private        SideBar              sideBar;
    private        ListView             sortListView;
    private        TextView             dialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_phone_contact);
        setHeaderTitle("手机联系人");
        setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        mRightImageBtn.setBackgroundResource(R.mipmap.search_white);
        initViews();
        initData();
    }

    /**
     * The launching intent must carry an "entities" list, since extractMap reads its size
     * directly; the provider query then runs off the main thread and reports back only through a
     * Message.
     */
    private void initData()
    {
        final ArrayList<ContactEntity> entities = getIntent().getParcelableArrayListExtra("entities");
        final HashMap<String, ContactEntity> statusMap = extractMap(entities);
        final GetLocalContactEntitiesHandler getLocalContactEntitiesHandler = new GetLocalContactEntitiesHandler();
        Thread getLocalContactEntitiesThread = new Thread()
        {
            @Override
            public void run()
            {
                super.run();
                // The message is bound to the handler before the query; arg1 of 1 means obj holds
                // a non-empty list, and 0 means nothing was read, which includes a query that
                // failed before any row was added.
                Message msg = Message.obtain(getLocalContactEntitiesHandler);
                List<ContactEntity> localContactEntities = findDeviceContacts(ContactActivity.this);
                if (!localContactEntities.isEmpty())
                {
                    setStatusForContactList(localContactEntities, statusMap);
                    msg.arg1 = 1;
                    msg.obj = localContactEntities;
                }
                else
                {
                    msg.arg1 = 0;
                }
                msg.sendToTarget();
            }

            // Only device rows whose stripped phone number equals a key exactly are updated;
            // unmatched rows keep their defaults, so they take the non-teammate branch in
            // onItemClick unless ContactEntity defaults sameGroup to 1.
            private void setStatusForContactList(List<ContactEntity> localContactEntities, Map<String, ContactEntity> statusMap)
            {
                for (int i = 0; i < localContactEntities.size(); i++)
                {
                    ContactEntity e = localContactEntities.get(i);
                    ContactEntity status = statusMap.get(e.getPhoneNumber());
                    if (status == null)
                    {
                        continue;
                    }
                    e.setStatus(status.getStatus());
                    e.setSameGroup(status.getSameGroup());
                    e.setUserId(status.getUserId());
                    e.setUsername(status.getUsername());
                }
            }
        };
        getLocalContactEntitiesThread.start();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Keys are raw phone numbers; if two entities share a number, the later one overwrites the
     * earlier, so it alone supplies that contact's status.
     */
    private HashMap<String, ContactEntity> extractMap(ArrayList<ContactEntity> entities)
    {
        HashMap<String, ContactEntity> map = new HashMap<>(entities.size());
        for(ContactEntity entity : entities){
            map.put(entity.getPhoneNumber(),entity);
        }
        return map;
    }

    private void initViews()
    {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {

            @Override
            public void onTouchingLetterChanged(String s)
            {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no row starts with the touched letter, and
                // the list is then left where it is.
                if (position != -1)
                {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.lv_contacts);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                Toast.makeText(getApplication(), ((ContactEntity) parent.getAdapter().getItem(position)).getName(), Toast.LENGTH_SHORT).show();
            }
        });

        // The adapter wraps the static list; updateListView later swaps in the device contacts.
        adapter = new SortAdapter(this, sourceDataList);
        sortListView.setAdapter(adapter);
        sortListView.setOnItemClickListener(this);
    }

    /**
     * @param parent
     * @param view
     * @param position
     * @param id       item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        final ContactEntity contact = (ContactEntity) parent.getAdapter().getItem(position);

        // A sameGroup value of 1 opens the member's detail screen keyed by userId and username;
        // any other value offers dial and SMS for the raw phone number.
        if (contact.getSameGroup() == 1)
        {
            // 同组成员进入该人的个人详情界面
            Intent i = new Intent(context, ActivityContactDetail.class);
            i.putExtra("userId", contact.getUserId());
            i.putExtra("username", contact.getUsername());
            startActivity(i);
        }
        else
        {
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_contact_operator, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            operatorDialog = builder.create();
            operatorDialog.setCancelable(true);
            // The window width and the inflated layout are applied after show(), replacing the
            // builder's empty content; the dial button is found on the inflated view and the SMS
            // button through the window, both in the same tree.
            operatorDialog.show();
            operatorDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            operatorDialog.setContentView(dialogView);
            dialogView.findViewById(R.id.dialog_contact_operator_dial).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact.getPhoneNumber()));
                    PackageManager pm = context.getPackageManager();
                    // resolveActivity returns null when no installed app handles the intent; the
                    // dialog then stays open and only a toast is shown.
                    ComponentName cn = intent.resolveActivity(pm);
                    if (cn != null)
                    {
                        startActivity(intent);
                        operatorDialog.dismiss();
                    }
                    else
                    {
                        Toast.makeText(context, "设备不支持打电话", Toast.LENGTH_LONG).show();
                    }
                }
            });
            operatorDialog.getWindow().findViewById(R.id.dialog_contact_operator_sms).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Uri uri = Uri.parse("smsto:" + contact.getPhoneNumber());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // An empty sms_body opens the composer with no prefilled text, addressed
                    // through the smsto: URI.
                    intent.putExtra("sms_body", "");
                    PackageManager pm = context.getPackageManager();
                    ComponentName cn = intent.resolveActivity(pm);
                    if (cn != null)
                    {
                        startActivity(intent);
                        operatorDialog.dismiss();
                    }
                    else
                    {
                        String msg = "设备不支持发短信";
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * Queries phone rows rather than contacts, so a contact with two numbers yields two entries,
     * ordered by the provider's primary sort key. Column indexes 0 to 4 follow the projection
     * order. A null cursor or any exception ends the read, and the rows added so far are returned.
     */
    public static List<ContactEntity> findDeviceContacts(Activity activity)
    {
        List<ContactEntity> list = new ArrayList<>();
        Cursor cursor = null;
        ContentResolver resolver = activity.getContentResolver();
        try
        {
            cursor = resolver.query(Phone.CONTENT_URI,
                    new String[]{Phone.DISPLAY_NAME, Phone.SORT_KEY_PRIMARY, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID}, null, null, Phone.SORT_KEY_PRIMARY);

            if (cursor.moveToFirst())
            {
                do
                {
                    ContactEntity contact = new ContactEntity();
                    String name = cursor.getString(0);
                    // Reduced to one letter that the side bar can match against its sections.
                    String sortkey = getSortKey(cursor.getString(1));
                    String phoneNumber = cursor.getString(2);
                    Long photoid = cursor.getLong(3);
                    Long contactid = cursor.getLong(4);

                    // 获得联系人头像
                    if (photoid > 0)
                    {
                        Uri uri = ContentUris.withAppendedId(Contacts.CONTENT_URI, contactid);
                        InputStream input = Contacts.openContactPhotoInputStream(resolver, uri);
                        Bitmap contactPhoto = BitmapFactory.decodeStream(input);
                        BitmapDrawable avatar = new BitmapDrawable(activity.getResources(), getRoundedCornerBitmap(contactPhoto, 13.0f));
                        contact.setAvatar(avatar);
                    }
                    else
                    {
                        // 默认头像
                        contact.setAvatar(activity.getResources().getDrawable(R.mipmap.default_avatar));
                    }
                    contact.setName(name);
                    contact.setSortKey(sortkey);
                    // Spaces are removed so numbers match the keys built by extractMap, e.g. "138
                    // 0000 0000" becomes "13800000000".
                    contact.setPhoneNumber(phoneNumber.replace(" ", ""));

                    // Rows without a display name are dropped, after their avatar has already been
                    // built.
                    if (name != null)
                    {
                        list.add(contact);
                    }
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Uppercases the first character and keeps it only if it is A to Z; "zoe" gives "Z", while a
     * digit or a non-Latin character gives "#". A null or empty key throws, which ends the read in
     * findDeviceContacts.
     */
    private static String getSortKey(String sortKeyString)
    {
        String key = sortKeyString.substring(0, 1).toUpperCase();
        if (key.matches("[A-Z]"))
        {
            return key;
        }
        else
        {
            return "#";
        }
    }

    /**
     * 该函数能够将contact的bitmap 转化为圆角矩形
     *
     * @param bitmap
     * @param roundPx
     * @return Bitmap
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx)
    {
        // The output keeps the source size in ARGB_8888, so the corners can be transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0XFF424242);
        // Only the alpha of this fill matters; it paints a fully opaque rounded-rectangle mask.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask is opaque, so the photo is clipped to the
        // rounded shape and the corners stay clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Created in initData, which runs from onCreate, so it uses the main thread's Looper and
     * adapter updates happen on the UI thread.
     */
    class GetLocalContactEntitiesHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.arg1 == 1)
            {
                // Safe to cast because obj is set only together with arg1 of 1, always to the list
                // from findDeviceContacts.
                List<ContactEntity> localContactEntities = (List<ContactEntity>) msg.obj;
                adapter.updateListView(localContactEntities);
            }
            else
            {
                String s = "读取手机联系人出错！";
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        }

    }
}
