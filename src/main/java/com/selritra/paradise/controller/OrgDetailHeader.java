/*
 * Fills the header of an organization detail screen. The constructor finds the views. bindOrg
 * writes the org's name, counts, rating and badge, takes a logo URL from the first tag, and sets
 * up a banner gallery that cycles without end and has page dots. Gallery positions map to the link
 * list by modulo. The selection listener moves the focused dot, which rebuildIndicators created
 * with an id equal to its index. A background thread downloads a share logo into a field that
 * banner clicks scale and pass to a web screen.
 */
package com.selritra.paradise.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selritra.paradise.R;
import com.selritra.paradise.action.ItemClickListener;
import com.selritra.paradise.activity.common.ShowAdWebActivity;
import com.selritra.paradise.model.ArticleSummary;
import com.selritra.paradise.model.ContentBundle;
import com.selritra.paradise.util.BitmapUtil;
import com.selritra.paradise.util.Navigator;
import com.selritra.paradise.util.StatReporter;
import com.selritra.paradise.util.StringUtils;
import com.selritra.paradise.util.cache.HttpDownloader;
import com.selritra.paradise.view.MyGallery;
import com.selritra.paradise.view.ZXHImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrgDetailHeader implements View.OnClickListener {

    private MyGallery gallery;
    private LinearLayout indicatorGroup;
    /**
     * Replaced with org.getLinks() in bindOrg. The same list object is handed to the banner
     * adapter.
     */
    private List<ArticleSummary> items = new ArrayList<ArticleSummary>();
    private TextView nameView;
    private TextView orgNameView;
    private TextView attentionView;
    private TextView courseView;
    public ZXHImageView logoView;
    public Button addressButton;
    private RatingBar ratingBar;
    private ImageButton detailButton;
    private ContentBundle org;
    /**
     * Index, and so view id, of the dot currently shown as focused.
     */
    private int currentIndex = 0;
    private BannerAdapter galleryAdapter;
    private Activity activity;
    private ImageView   authenticateView;

    public OrgDetailHeader(Activity activity) {
        this.activity = activity;

        gallery = (MyGallery) activity.findViewById(R.id.gallery);
        indicatorGroup = (LinearLayout) activity.findViewById(R.id.viewGroup);
        nameView = (TextView) activity.findViewById(R.id.txt_name_propa);
        orgNameView = (TextView) activity.findViewById(R.id.txt_org_name_propa);
        attentionView = (TextView) activity.findViewById(R.id.txt_attention_num_propa);
        courseView = (TextView) activity.findViewById(R.id.txt_course_num_propa);
        logoView = (ZXHImageView) activity.findViewById(R.id.imgv_logo_propa);
        addressButton = (Button) activity.findViewById(R.id.btn_address_propa);
        ratingBar = (RatingBar) activity.findViewById(R.id.rb_star_propa);
        commentCountView = (TextView) activity.findViewById(R.id.txt_comment_num_propa);

        detailButton = (ImageButton) activity.findViewById(R.id.ibtn_org_detail_propa);

        authenticateView = (ImageView) activity.findViewById(R.id.imgv_authenticate_propa);

    }

    /**
     * This field has no initializer, so its assignment in the constructor holds even though it is
     * declared after it.
     */
    public TextView commentCountView;

    public void bindOrg(final ContentBundle org) {
        this.org = org;

        nameView.setText(org.getUserName());
        nameView.requestFocus();
        attentionView.setText(org.getAttentionNum() + "");
        courseView.setText(org.getCourseNum() + "");
        ratingBar.setRating(org.getTotalLevel());
        addressButton.setOnClickListener(new ItemClickListener(activity, org));

        if (org.getAuthentication() == 1){
            authenticateView.setVisibility(View.VISIBLE);
        }
        else{
            authenticateView.setVisibility(View.GONE);
        }

        // The first tag's value becomes the logo URL, which changes the passed org. A tag named
        // "1" hides the name and detail button and shows the user name. Any other tag shows the
        // source and makes the logo frame and detail button clickable.
        if (org.getTags2().size() > 0) {
            org.setLogoUrl(org.getTags2().get(0).getValue());
            if (org.getTags2().get(0).getName().equals("1")) {
                nameView.setVisibility(View.GONE);
                orgNameView.setText(org.getUserName());
                detailButton.setVisibility(View.GONE);
            } else {
                orgNameView.setText(org.getSource());
                activity.findViewById(R.id.fl_imgv_logo_propa).setOnClickListener(this);
                detailButton.setOnClickListener(this);
            }
        }
        items = org.getLinks();
        // getLinks() must return a non-empty list here. The share logo is downloaded from the
        // first link's path.
        loadLogo(items.get(0).getLink());

        galleryAdapter = new BannerAdapter(activity);
        galleryAdapter.setItems(items);
        gallery.setAdapter(galleryAdapter);
        // Resets the dots and the gallery selection to 0 so they agree with currentIndex.
        rebuildIndicators();
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int index, long arg3) {

                if (items == null || items.size() == 0) {
                    return;
                }

                // The adapter's count is Integer.MAX_VALUE, so positions are wrapped; e.g. gallery
                // index 7 with 3 items gives dot 1.
                index = index % items.size();

                // Finds the dots by id, which works because rebuildIndicators set each dot's id to
                // its index.
                ImageView curView = (ImageView) indicatorGroup.findViewById(currentIndex);
                curView.setImageDrawable(activity.getResources().getDrawable(
                        R.drawable.page_indicator));

                ImageView newView = (ImageView) indicatorGroup.findViewById(index);
                newView.setImageDrawable(activity.getResources().getDrawable(
                        R.drawable.page_indicator_focused));

                currentIndex = index;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (items.size() > 0) {
                    Map<String, String> mapValue = new HashMap<String, String>();
                    mapValue.put("行为", "查询宣传册");
                    StatReporter.reportStat(activity, "cmd_stat_count", "channel_action",
                            mapValue, 0);

                    ArticleSummary detail = items.get(position % items.size());
                    if (StringUtils.isEmpty(detail.getTitle())) {
                        return;
                    }

                    Intent it = new Intent(activity, ShowAdWebActivity.class);
                    // The item's title is used as the URL for the web screen.
                    it.putExtra("url", detail.getTitle());
                    it.putExtra("inviteInfo", detail);

                    arg1.setDrawingCacheEnabled(true);
                    arg1.buildDrawingCache();

                    // Passes whatever the download thread last stored in logo: the bundled image
                    // until a download succeeds, scaled to 100 by 100.
                    it.putExtra("bitmap", BitmapUtil.scaleBitmap(logo, 100.0, 100.0));
                    activity.startActivity(it);
                }
            }
        });
    }

    private Bitmap logo;

    /**
     * Runs on a new thread. logo is set to the bundled image first, so a value exists while the
     * download runs. Any exception, including a failed decode, puts the bundled image back. The
     * stream is closed in finally even when decoding fails.
     */
    private void loadLogo(final String path) {
        new Thread(new Runnable() {

            @Override
            public void run() {

                logo =
                        BitmapFactory.decodeResource(activity.getResources(),
                                R.drawable.logo_100);
                // The path is appended to a fixed base URL.
                String url = "http://images.example/" + path;

                Log.d("logo", "开始下载 url = " + url);

                try {
                    InputStream in = HttpDownloader.openStream(url);
                    try {
                        Bitmap decoded = BitmapFactory.decodeStream(in);
                        if (decoded == null) {
                            // decodeStream returns null for data it cannot decode. Throwing sends
                            // that case to the same fallback as network errors.
                            throw new IOException("logo image could not be decoded");
                        }
                        logo = decoded;
                    } finally {
                        in.close();
                    }
                    Log.d("logo", "下载校区详情的分享logo图片成功");
                } catch (Exception e) {
                    logo =
                            BitmapFactory.decodeResource(activity.getResources(),
                                    R.drawable.logo_100);
                    Log.d("logo", "下载校区详情的分享logo图片失败,使用默认图片分享");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void startAutoScroll() {
        // Auto-scroll starts only with more than one banner.
        if (items.size() > 1) {
            gallery.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        gallery.stopAutoScroll();
    }

    /**
     * Creates one dot per item with id equal to its index and focuses the first. It must run after
     * items is replaced, or the selection listener looks up ids that do not exist.
     */
    private void rebuildIndicators() {
        int tabSize = items.size();
        indicatorGroup.removeAllViews();
        currentIndex = 0;
        gallery.setSelection(0);
        for (int i = 0; i < tabSize; i++) {
            ImageView indicator = new ImageView(activity);
            indicator.setId(i);
            indicator.setScaleType(ImageView.ScaleType.FIT_XY);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            indicator.setPadding(5, 5, 5, 5);
            indicator.setImageResource(R.drawable.page_indicator);
            if (i == 0) {
                indicator.setImageResource(R.drawable.page_indicator_focused);
            }

            indicatorGroup.addView(indicator);
        }
    }

    /**
     * 轮播图适配器
     *
     */
    public class BannerAdapter extends BaseAdapter {

        /**
         * Holds the same list that bindOrg passes through setItems; this field shadows the outer
         * items.
         */
        private List<ArticleSummary> items = new ArrayList<ArticleSummary>();
        private Context context;

        public BannerAdapter(Context context) {
            this.context = context;
        }

        public void setItems(List<ArticleSummary> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // A count of Integer.MAX_VALUE lets the gallery keep scrolling. getView and the click
            // listener wrap positions by item count.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than an article.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                holder.imageView = new ZXHImageView(context);
                holder.imageView.setAdjustViewBounds(true);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                convertView = holder.imageView;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Resets a recycled view to the default image so it does not show the previous banner
            // while loading.
            holder.imageView.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.default_image));
            // Items are chosen by position modulo size; e.g. position 5 with 2 items gives item 1.
            // A null item keeps the default image.
            if (items.size() > 0 && items.get(position % items.size()) != null) {
                holder.imageView.setTag(items.get(position % items.size()).getAuthor() + "!AppAd");

                holder.imageView.displayPlain(loadingListener);
            }
            return convertView;
        }

        class ViewHolder {

            ZXHImageView imageView;
        }

        /**
         * Shows the default image when loading starts and when it fails. CENTER_CROP is applied
         * again once the bitmap arrives.
         */
        private ImageLoadingListener loadingListener = new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view != null) {
                    ((ImageView) view).setImageResource(R.drawable.default_image);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view != null) {
                    ((ImageView) view).setImageResource(R.drawable.default_image);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view != null) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_imgv_logo_propa:
            case R.id.ibtn_org_detail_propa:
                // These click listeners are attached only when the first tag's name is not "1".
                // The size check still guards an empty tag list.
                if (org.getTags2().size() > 0) {
                    Navigator.startOrganizationDetail(activity, org.getTags2().get(0));
                }
                break;
        }
    }
}
