/*
 * Runs a form that posts a new second-hand market item or edits an existing one, then sends it to
 * the server as JSON. onCreate binds the views. When the intent carries any extras it switches to
 * edit mode and fills the form from the JSON in the "data" extra; otherwise it sets default dates.
 * Each image slot in imageLayout is tagged with its image name, while imageUrls and
 * imageDisplayUrls hold names and display URLs at matching indexes. An untagged slot opens the
 * gallery/camera panel so onPickDone can fill it, and submitGoods validates, builds the request
 * and posts it through HttpRequestTask, whose reply goes to handler.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.controls.XAutoLayout;
import com.renterix.controls.XDateByYYYYMMDDToDouble;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;
import com.renterix.util.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MarketAddActivity extends BaseCameraImgActivity {
    String classId;
    String classifyName;
    String sundriesId;
    EditText sundriesInput;
    EditText introduceInput;
    TextView classifyView;
    /**
     * Location fields start empty and are sent exactly as they stand when submitGoods runs;
     * startLocation clears latitude and longitude again.
     */
    String placeDesc = "";
    String latitude = "";
    String longitude = "";
    TextView putawayView;
    TextView expiredView;
    String putawayDate;
    String expiredDate;
    EditText quotePriceInput;
    EditText costPriceInput;
    TextView quotePriceTitle;
    EditText contactInput;
    LinearLayout costPriceHost;
    /**
     * 0 means sell and 1 means buy, matching setSellToChecked; the value picks which quote-price
     * error message submitGoods shows.
     */
    int sellTo = 0;
    /**
     * 0 for a new item, 1 for editing; onCreate sets 1 whenever the intent has extras, and
     * submitGoods only validates inputs and attaches images for these two values.
     */
    int mode = 0;
    UserInfo currentUser = null;
    /**
     * Defaults to 1 for new items and is overwritten from the edit data; it is sent unchanged in
     * the request.
     */
    int auditing = 1;
    /**
     * Image names that came with the edit data; submitGoods uses them to tell kept images, which
     * it sends without file data, from newly picked ones.
     */
    ArrayList originalImageUrls = new ArrayList();
    /**
     * Current image names in slot order, both remote names and local file names. The index of each
     * entry must match the same image in imageDisplayUrls, because removal and the pager both rely
     * on shared indexes.
     */
    ArrayList imageUrls = new ArrayList();
    /**
     * URLs actually shown (sized remote URLs or file URIs), appended by loadRemoteImage and
     * showLocalImage just before the matching name is added to imageUrls.
     */
    ArrayList imageDisplayUrls = new ArrayList();
    XAutoLayout imageLayout;
    LinearLayout toolsHost;
    /**
     * The slot last clicked; onPickDone fills this view, so a placeholder must be clicked before a
     * pick or capture result arrives.
     */
    ImageView currentImageView;
    ImageButton currentDeleteButton;
    /**
     * Stays null for a new item; in edit mode it supplies the old half of every value pair sent by
     * submitGoods.
     */
    JSONObject editData;

    /**
     * Creates a new SimpleDateFormat per call with the default locale, so the pattern is parsed
     * each time.
     */
    private String formatDate(Date date, String fm) {
        return new SimpleDateFormat(fm).format(date);
    }

    /**
     * Receives the HTTP result of submitGoods, because it is the handler passed to
     * HttpRequestTask.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new MarketAddResultHandler(this);

    /**
     * Called with the image view of a slot. Its tag is the image name, and the whole slot (the
     * view's parent) is removed from the layout before the lists are updated.
     */
    void removeImageView(View view) {
        // An untagged placeholder yields an empty tag, so only the slot removal happens and the
        // lists stay untouched.
        String tag = view.getTag() == null ? "" : view.getTag().toString();
        View parent = (View) view.getParent();
        imageLayout.removeView(parent);
        if (tag != null && !tag.equals("")) {
            if (imageUrls != null && imageUrls.size() > 0) {
                for (int i = 0; i < imageUrls.size(); i++) {
                    String u1 = (String) imageUrls.get(i);
                    if (u1.equals(tag)) {
                        // Both lists drop the same index, which keeps names and display URLs
                        // paired for openImagePager.
                        imageUrls.remove(i);
                        imageDisplayUrls.remove(i);
                    }
                }
            }
        }
        // With six images there was no add placeholder, so one comes back.
        if (imageLayout.getChildCount() == imageUrls.size()) {
            // Example: six images fill six slots; deleting one leaves five slots and five names,
            // so a placeholder is added. With five images plus a placeholder, deleting one leaves
            // five slots against four names, so nothing is added.
            processImage("");
        }
    }
    /**
     * Remembers the clicked slot for onPickDone. A tagged slot opens the full-screen pager at that
     * image; an empty one shows the picker panel instead.
     */
    void onImageViewClicked(ImageView imgView,ImageButton deleteBtn) {
        currentImageView = imgView;
        currentDeleteButton = deleteBtn;
        String tag = (imgView.getTag() == null) ? "" : imgView.getTag().toString();
        if (tag != null && !tag.equals("")) {
            if (imageUrls.size() > 0) {
                for (int i = 0; i < imageUrls.size(); i++) {
                    String u1 = (String) imageUrls.get(i);
                    if (tag.equals(u1)) {
                        // The index into imageUrls is used as the pager position, which works
                        // because imageDisplayUrls keeps the same order.
                        openImagePager(i);
                        return;
                    }
                }
            }
        }
        toggleToolsPanel();
    }

    /**
     * Shows the ".s" file for a picked image and records its display URI. It returns false with a
     * message when the file is gone, so onPickDone then leaves the slot as a placeholder.
     */
    private boolean showLocalImage(String fileName, ImageView imgView,ImageButton delImageBtn) {
        // The path is external storage root plus getImageDir plus the name; submitGoods later
        // encodes the ".l" file of the same name.
        String filePath = Environment.getExternalStorageDirectory() + getImageDir() + "/" + fileName + ".s";
        File file = new File(filePath);
        if (file.exists()) {
            Uri imageUri = Uri.fromFile(file);
            delImageBtn.setVisibility(View.VISIBLE);
            imgView.setTag(fileName);
            addImageUrl(imageUri.toString());
            ImageLoader helper = ImageLoader.getInstance();
            DisplayImageOptions option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
            helper.displayImage(imageUri.toString(), imgView, option);
            return true;
        } else {
            showMessage("刚刚选择或拍摄的图片已不存在");
            return false;
        }
    }

    /**
     * The picker gets the current range as "st"/"et" and must return them under the same keys with
     * result code 1 for onActivityResult's request code 10.
     */
    void openDateRangePicker(String putaway, String expired) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("st", putaway);
        intent.putExtra("et", expired);
        intent.setClass(this, XDateByYYYYMMDDToDouble.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 10);
    }

    /**
     * Shows one remote image in a slot at the given size name and tags the slot with the image
     * name. The display URL is recorded before the caller adds the name to imageUrls.
     */
    private void loadRemoteImage(String ids,String img,String sizeName,ImageView imgView,ImageButton tDelBtn) {
        if (img != null && !img.equals("")) {
            tDelBtn.setVisibility(View.VISIBLE);
            imgView.setTag(img);
            String imgUrl = ServiceUrls.marketImgSizedUrl(this, ids, img, sizeName);
            addImageUrl(imgUrl);
            ImageLoader helper = ImageLoader.getInstance();
            DisplayImageOptions option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
            helper.displayImage(imgUrl, imgView, option);
        } else {
            imgView.setVisibility(View.GONE);
        }
    }


    /**
     * Any value other than 1 checks the sell button, so unknown types fall back to sell.
     */
    private void setSellToChecked(int type) {
        RadioButton buyButton = (RadioButton) findViewById(R.id.sellto1); // 收购
        RadioButton sellButton = (RadioButton) findViewById(R.id.sellto0); // 出售
        if (type == 1) {
            buyButton.setChecked(true);
        } else {
            sellButton.setChecked(true);
        }
    }

    /**
     * Passes only non-empty display URLs to the pager, with idx unchanged as the starting
     * position.
     */
    private void openImagePager(int idx) {
        int count = imageDisplayUrls.size();
        if (count > 0) {
            String[] urls = null;
            ArrayList list = new ArrayList();
            for (int i = 0; i < count; i++) {
                String u1 = (String) imageDisplayUrls.get(i);
                if (u1 != null && !u1.equals("")) {
                    list.add(u1);
                }
            }
            urls = new String[list.size()];
            list.toArray(urls);
            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra("image_urls", urls);
            intent.putExtra("image_index", idx);
            startActivity(intent);
        }
    }

    /**
     * Adds one slot to the end of imageLayout with its delete button hidden. An empty name leaves
     * it as the add placeholder; a non-empty name loads that remote image for sundriesId at size
     * "s".
     */
    private void processImage(String img) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View convertView = inflater.inflate(R.layout.update_image_item, null);
        imageLayout.addView(convertView);

        ImageView imgView = (ImageView) convertView.findViewById(R.id.imgView);
        ImageButton delImageBtn = (ImageButton) convertView.findViewById(R.id.delBtn);
        delImageBtn.setVisibility(View.GONE);
        imgView.setOnClickListener(new MarketAddImageViewClickListener(this,imgView,delImageBtn));
        delImageBtn.setOnClickListener(new MarketAddDeleteImageClickListener(this,imgView));

        if (img != null && !img.equals("")) {
            loadRemoteImage(sundriesId,img,"s",imgView,delImageBtn);
        }
    }

    private void addImageUrl(String url) {
        imageDisplayUrls.add(url);
    }

    private void bindToolButtons() {
        Button galleryBtn = (Button) findViewById(R.id.tools_type_1);
        Button cameraBtn = (Button) findViewById(R.id.tools_type_2);
        galleryBtn.setOnClickListener(new MarketAddGalleryClickListener(this));
        cameraBtn.setOnClickListener(new MarketAddCameraClickListener(this));
        Button cancelBtn = (Button) findViewById(R.id.type_cancel);
        cancelBtn.setOnClickListener(new MarketAddToolsCancelClickListener(this));
    }


    /**
     * Flips the gallery/camera/cancel panel between shown and hidden.
     */
    final void toggleToolsPanel() {
        if (toolsHost.getVisibility() == View.GONE) {
            toolsHost.setVisibility(View.VISIBLE);
        } else {
            toolsHost.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the form from the edit JSON. Any missing key or bad value throws, and the empty catch
     * then stops filling at that point, leaving later fields as they were. editData is already set
     * by then, so submitGoods still reads it.
     */
    public void populateFromIntent() {
        try {
            String dataString = getIntent().getStringExtra("data");
            JSONTokener jsonParser = new JSONTokener(dataString);
            editData = new JSONObject(jsonParser);
            sundriesId = editData.getString("idsundries");
            classId = editData.getString("idclass");
            auditing = editData.getInt("auditing");
            String img1 = editData.getString("img1");
            String img2 = editData.getString("img2");
            String img3 = editData.getString("img3");
            String img4 = editData.getString("img4");
            String img5 = editData.getString("img5");
            String img6 = editData.getString("img6");
            sellTo = editData.getInt("sellto");
            expiredDate = editData.getString("expired");
            // Keeps only the text before the first space, so a date followed by a time shows as
            // the date alone in the form and in the request.
            expiredDate = expiredDate.split("[ ]")[0];
            putawayDate = editData.getString("putaway");
            putawayDate = putawayDate.split("[ ]")[0];
            setSellToChecked(sellTo);
            putawayView.setText(putawayDate);
            expiredView.setText(expiredDate);
            classifyView.setText(editData.getString("classify"));
            contactInput.setText(editData.getString("contacto"));
            sundriesInput.setText(editData.getString("sundries"));
            introduceInput.setText(editData.getString("introduce"));
            // getDouble output is shown as text, so a whole price appears with ".0".
            quotePriceInput.setText(editData.getDouble("quoteprice") + "");
            costPriceInput.setText(editData.getDouble("costprice") + "");
            // Each non-empty image gets a slot and is added to both name lists. The display URL is
            // appended inside processImage first, which keeps the two URL lists in matching order.
            if (img1 != null && !img1.equals("")) {
                processImage(img1);
                originalImageUrls.add(img1);
                imageUrls.add(img1);
            }
            if (img2 != null && !img2.equals("")) {
                processImage(img2);
                originalImageUrls.add(img2);
                imageUrls.add(img2);
            }
            if (img3 != null && !img3.equals("")) {
                processImage(img3);
                originalImageUrls.add(img3);
                imageUrls.add(img3);
            }
            if (img4 != null && !img4.equals("")) {
                processImage(img4);
                originalImageUrls.add(img4);
                imageUrls.add(img4);
            }
            if (img5 != null && !img5.equals("")) {
                processImage(img5);
                originalImageUrls.add(img5);
                imageUrls.add(img5);
            }
            if (img6 != null && !img6.equals("")) {
                processImage(img6);
                originalImageUrls.add(img6);
                imageUrls.add(img6);
            }
            // Six is the slot limit, so the add placeholder appears only while fewer than six
            // images are present.
            if (imageUrls.size() < 6) {
                processImage("");
            }
        } catch (Exception e1) {

        }
    }

    /**
     * Validates the form, builds the request JSON and posts it. The response is handled
     * asynchronously by handler. Nothing is sent when no user is logged in.
     */
    public void submitGoods() {
        if (currentUser != null) {
            String sundries = "";
            String introduce = "";
            String contacto = "";
            double quoteprice = 0;
            double costprice = 0;
            // Checks run in this order, and each failure shows a message, focuses the field and
            // returns: class, name, description, cost price (edit mode only), quote price,
            // contact.
            if (this.mode == 0 || this.mode == 1) {
                sundries = sundriesInput.getText().toString();
                introduce = introduceInput.getText().toString();
                contacto = contactInput.getText().toString();
                if (this.classId == null || this.classId.equals("")) {
                    showMessage("请选择物品分类");
                    return;
                }
                if (sundries == null || "".equals(sundries)) {
                    showMessage("请填写物品名称");
                    this.sundriesInput.requestFocus();
                    return;
                }
                if (introduce == null || "".equals(introduce)) {
                    showMessage("请填写物品描述");
                    this.introduceInput.requestFocus();
                    return;
                }
                if (this.mode == 1) {
                    try {
                        // parseDouble throws on empty or non-numeric text, which the catch turns
                        // into the validation message; for new items costprice stays 0.
                        costprice = Double.parseDouble(costPriceInput.getText().toString());
                    } catch (Exception e) {
                        showMessage("原价不能为空且必须为有效数字");
                        this.costPriceInput.requestFocus();
                        return;
                    }
                }
                try {
                    quoteprice = Double.parseDouble(quotePriceInput.getText().toString());
                } catch (Exception e) {
                    if (this.sellTo == 0) {
                        showMessage("卖出价不能为空且必须为有效数字");
                    } else {
                        showMessage("求购价不能为空且必须为有效数字");
                    }
                    this.quotePriceInput.requestFocus();
                    return;
                }

                if (contacto == null || "".equals(contacto)) {
                    showMessage("请填写联系电话");
                    this.contactInput.requestFocus();
                    return;
                }
            }
            JSONObject data = new JSONObject();
            JSONArray imgs = new JSONArray();
            try {
                int oldinuse = 0;
                String oldsundries = "";
                String oldplacedesc = "";
                String oldlongitude = "";
                String oldlatitude = "";
                String oldintroduce = "";
                String oldcontacto = "";
                String oldputaway = "";
                String oldexpired = "";
                String oldimg = "";
                double oldcostprice = 0;
                double oldquoteprice = 0;
                String oldidclass = "";
                int oldsellto = 0; // sellto

                // For a new item these old values stay as the defaults above, so each pair sent
                // has an empty or zero second element.
                if (this.editData != null) {
                    oldinuse = this.editData.getInt("inuse");
                    oldsundries = this.editData.getString("sundries");
                    oldplacedesc = this.editData.getString("placedesc");
                    oldlongitude = this.editData.getString("longitude");
                    oldlatitude = this.editData.getString("latitude");
                    oldintroduce = this.editData.getString("introduce");
                    oldcontacto = this.editData.getString("contacto");
                    oldcostprice = this.editData.getDouble("costprice");
                    oldquoteprice = this.editData.getDouble("quoteprice");
                    oldidclass = this.editData.getString("idclass");
                    oldputaway = this.editData.getString("putaway");
                    oldexpired = this.editData.getString("expired");
                    oldsellto = this.editData.getInt("sellto");                    
                    String img1 = this.editData.getString("img1");
                    String img2 = this.editData.getString("img2");
                    String img3 = this.editData.getString("img3");
                    String img4 = this.editData.getString("img4");
                    String img5 = this.editData.getString("img5");
                    String img6 = this.editData.getString("img6");

                    // Joins the old non-empty image names with "|". For example, img1 "a", img2
                    // empty and img3 "b" give "a|b"; when img1 is empty the result starts with
                    // "|".
                    oldimg = "";
                    oldimg += (img1.equals("") ? "" : img1);
                    oldimg += (img2.equals("") ? "" : ("|" + img2));
                    oldimg += (img3.equals("") ? "" : ("|" + img3));
                    oldimg += (img4.equals("") ? "" : ("|" + img4));
                    oldimg += (img5.equals("") ? "" : ("|" + img5));
                    oldimg += (img6.equals("") ? "" : ("|" + img6));

                }

                if (this.mode == 0 || this.mode == 1) {
                    String extStorageState = Environment.getExternalStorageState();
                    // Images are attached only when external storage is mounted; otherwise imgs
                    // goes out empty and the rest of the request is still sent.
                    if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
                        String dir = Environment.getExternalStorageDirectory() + getImageDir();
                        for (int i = 0; i < this.imageUrls.size(); i++) {
                            boolean isOriginal = false;
                            String imgName = (String) imageUrls.get(i);
                            JSONObject img = new JSONObject();

                            for (int j = 0; j < this.originalImageUrls.size(); j++) {
                                String originalName = (String) originalImageUrls.get(j);
                                if (imgName.equals(originalName)) {
                                    isOriginal = true;
                                    break;
                                }
                            }
                            // A newly picked image is sent by name with its encoded ".l" file.
                            // Kept originals go by name with empty data, and only in edit mode, so
                            // imgs lists every current image in slot order.
                            if (!isOriginal) {
                                String s = dir + "/" + imgName + ".l";
                                s = ImageUtils.encodeImageFile(this, s);
                                img.put("name", imgName);
                                img.put("data", s);
                                imgs.put(img);
                            } else {
                                if (this.mode == 1) {
                                    img.put("name", imgName);
                                    img.put("data", "");
                                    imgs.put(img);
                                }
                            }
                        }
                    }
                }

                data.put("auditing", auditing);
                data.put("inuse", oldinuse);
                data.put("tag", this.mode);
                data.put("idcustomer", currentUser.idcustomer);
                data.put("idsundries", sundriesId);
                // Every editable field is sent as a two-element array of new value then old value,
                // for example sundries as [current name, name from edit data].
                JSONArray oneData = new JSONArray();
                oneData.put(sundries);
                oneData.put(oldsundries);
                data.put("sundries", oneData);
                oneData = new JSONArray();
                oneData.put(placeDesc);
                oneData.put(oldplacedesc);
                data.put("placedesc", oneData);
                oneData = new JSONArray();
                oneData.put(longitude);
                oneData.put(oldlongitude);
                data.put("longitude", oneData);
                oneData = new JSONArray();
                oneData.put(latitude);
                oneData.put(oldlatitude);
                data.put("latitude", oneData);
                oneData = new JSONArray();
                oneData.put(introduce);
                oneData.put(oldintroduce);
                data.put("introduce", oneData);
                oneData = new JSONArray();
                oneData.put(contacto);
                oneData.put(oldcontacto);
                data.put("contacto", oneData);
                oneData = new JSONArray();
                oneData.put(costprice);
                oneData.put(oldcostprice);
                data.put("costprice", oneData);
                oneData = new JSONArray();
                oneData.put(quoteprice);
                oneData.put(oldquoteprice);
                data.put("quoteprice", oneData);
                oneData = new JSONArray();
                oneData.put(this.classId);
                oneData.put(oldidclass);
                data.put("idclass", oneData);
                oneData = new JSONArray();
                oneData.put(this.putawayDate);
                oneData.put(oldputaway);
                data.put("putaway", oneData);
                oneData = new JSONArray();
                oneData.put(this.expiredDate);
                oneData.put(oldexpired);
                data.put("expired", oneData);
                oneData = new JSONArray();
                oneData.put(this.sellTo);
                oneData.put(oldsellto);
                data.put("sellto", oneData);
                data.put("img", oldimg);
                data.put("imgs", imgs);

                data.put("auth", this.currentUser.auth);
                data.put("echotext", "YOUR_ECHOTEXT");
                
            } catch (Exception e) {
                showToast("准备请求数据出错.");
                return;
            }
            showProgress("提交中...");
            String url = ServiceUrls.updateMarketUrl(this);
            // handler receives the outcome, so the progress shown above must be dismissed there.
            new HttpRequestTask(this, "二手市场新增", true, handler, url, "application/json",
                    HttpRequestTask.encodeBody(data.toString()), 1, 2).send();

            Log.w("ActivityMarketAdd", url);
        } else {
            showMessage("请先登录");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == 1) {
            classifyName = data.getStringExtra("classify");
            classId = data.getStringExtra("idclass");
            classifyView.setText(classifyName);
        } else if (requestCode == 10 && resultCode == 1) {
            expiredDate = data.getStringExtra("et");
            putawayDate = data.getStringExtra("st");
            putawayView.setText(putawayDate);
            expiredView.setText(expiredDate);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_add);

        currentUser = LoginSession.getCustomer(this);

        View commonTitleGroup = findViewById(R.id.ra_g_common_title_host);
        TextView commonTitle = (TextView) commonTitleGroup.findViewById(R.id.ra_title_txt);
        Button cancel = (Button) commonTitleGroup.findViewById(R.id.ra_back);
        cancel.setOnClickListener(new MarketAddCloseClickListener(this));

        Button submit = (Button) findViewById(R.id.ra_submit);
        submit.setVisibility(View.VISIBLE);
        submit.setOnClickListener(new MarketAddSubmitClickListener(this));

        RadioGroup sellToG = (RadioGroup) findViewById(R.id.sellto_group);
        sellToG.setOnCheckedChangeListener(new MarketAddSellToChangeListener(this));

        classifyView = (TextView) findViewById(R.id.ra_idclass); // 商品分类
        classifyView.setOnClickListener(new MarketAddChooseClassClickListener(this));

        putawayView = (TextView) findViewById(R.id.ra_putaway);
        putawayView.setOnClickListener(new MarketAddPutawayClickListener(this));

        expiredView = (TextView) findViewById(R.id.ra_expired);
        expiredView.setOnClickListener(new MarketAddExpiredClickListener(this));


        quotePriceTitle = (TextView) findViewById(R.id.ra_quoteprice_txt);
        sundriesInput = (EditText) findViewById(R.id.ra_sundries);
        introduceInput = (EditText) findViewById(R.id.ra_introduce);
        contactInput = (EditText) findViewById(R.id.ra_contacto); // 联系电话
        quotePriceInput = (EditText) findViewById(R.id.ra_quoteprice);
        costPriceInput = (EditText) findViewById(R.id.ra_costprice);
        costPriceHost = (LinearLayout) findViewById(R.id.ra_costprice_host);

        imageLayout = (XAutoLayout) findViewById(R.id.ra_img_host);
        toolsHost = (LinearLayout) findViewById(R.id.tools_top_host);
        toolsHost.setOnClickListener(new MarketAddToolsHostClickListener(this));

        bindToolButtons();


        Bundle extras = getIntent().getExtras();
        // Any extras at all switch to edit mode, not only the "data" extra.
        if (extras != null) {
            commonTitle.setText("编辑物品");
            this.mode = 1;
            populateFromIntent();
        } else {
            commonTitle.setText("发布物品");
            setSellToChecked(0);
            // Defaults run from today to one month later, both formatted as yyyy-MM-dd;
            // Calendar.add clamps the day when the next month is shorter.
            Calendar now = Calendar.getInstance();
            Date dateNow = now.getTime();
            putawayDate = formatDate(dateNow, "yyyy-MM-dd");
            now.add(Calendar.MONTH, 1);
            dateNow = now.getTime();
            expiredDate = formatDate(dateNow, "yyyy-MM-dd");
            putawayView.setText(putawayDate);
            expiredView.setText(expiredDate);

            processImage("");
        }
        startLocation();
    }

    /**
     * Created once by startLocation and stopped in onDestroy; isRequested tracks whether a
     * location request is already pending.
     */
    LocationClient locClient = null;
    boolean isRequested = false;

    /**
     * Creates and configures the location client on first use, asking for high accuracy, bd09ll
     * coordinates and an address. Later calls on a running client only send a new request when
     * none is pending; a stopped client is started instead.
     */
    private void startLocation() {
        latitude = "";
        longitude = "";
        if (locClient == null) {
            locClient = new LocationClient(getApplicationContext());
            locClient.registerLocationListener(new MarketAddLocationListener(this));
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            option.setNeedDeviceDirect(false);
            locClient.setLocOption(option);
        }
        if (locClient.isStarted()) {
            if (!isRequested) {
                // requestLocation returning 0 is treated as the request having been accepted.
                if (locClient.requestLocation() == 0) {
                    isRequested = true;
                } else {
                    isRequested = false;
                }
            }
        } else {
            locClient.start();
            isRequested = true;
        }
    }

    @Override
    public void onDestroy() {
        // The client is stopped before super.onDestroy so it no longer reports to this activity.
        if (locClient != null) {
            locClient.stop();
        }
        super.onDestroy();
    }



    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            this.sellTo = savedInstanceState.getInt("sellto");
            classifyName = savedInstanceState.getString("classify");
            classId = savedInstanceState.getString("idclass");
            String s = savedInstanceState.getString("sundries");
            sundriesInput.setText(s);
            s = savedInstanceState.getString("introduce");
            introduceInput.setText(s);
            s = savedInstanceState.getString("quoteprice");
            quotePriceInput.setText(s);
            s = savedInstanceState.getString("contacto");
            contactInput.setText(s);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys must match the ones read back in onRestoreInstanceState.
        outState.putInt("sellto", this.sellTo);
        outState.putString("classify", classifyName);
        outState.putString("idclass", classId);
        outState.putString("sundries", sundriesInput.getText().toString());
        outState.putString("introduce", introduceInput.getText().toString());
        outState.putString("quoteprice", quotePriceInput.getText().toString());
        outState.putString("contacto", contactInput.getText().toString());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCaptureDone(int type, String targetFile, boolean success) {
        this.onPickDone(type, targetFile, success);
    }

    @Override
    public void onPickDone(int resultCode, String currentLocalImgPath, boolean success) {
        if (success && showLocalImage(currentLocalImgPath, this.currentImageView, this.currentDeleteButton)) {
            this.currentImageView.setTag(currentLocalImgPath);

            this.imageUrls.add(currentLocalImgPath);
            if (imageUrls.size() < 6) {
                processImage(""); // 不作为文件名，用于显示新增图标
            }
        }
    }

    @Override
    public String getImageDir() {
        return "/renterix/user/market";
    }


}
