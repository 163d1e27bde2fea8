/*
 * Full-screen swipe viewer for the list FolderActivity left in GalleryCache, opening at the
 * "image_index" extra. onResume builds a fresh ImagePagerAdapter over that list and moves to
 * currentIndex, and onPause detaches it again. A page-change listener keeps currentIndex, the
 * position indicator and the title in step. Delete removes the shown entry, rebuilds the pager,
 * picks a neighbouring page and deletes the file. Share passes the file to FileOpenHelper.
 */
package com.h8.app;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;
import com.h8.R;
import com.h8.model.GalleryInfo;
import com.h8.network2.UdpController;
import com.h8.tcp.TcpObservable;
import com.h8.util.GalleryCache;
import com.h8.util2.FileOpenHelper;
import com.h8.util2.ToastUtil;
import com.h8.view.HackyViewPager;
import com.h8.view.ImageLinearLayout;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity {

  @BindView(R.id.back_img)
  ImageView backImg;
  @BindView(R.id.title_tv)
  TextView titleTv;
  @BindView(R.id.share_img)
  ImageView shareImg;
  @BindView(R.id.delete_img)
  ImageView deleteImg;
  @BindView(R.id.indicator)
  TextView indicator;
  @BindView(R.id.hacky_view_pager)
  HackyViewPager hackyViewPager;
  private UdpController udpController;
  /**
   * Taken from the "image_index" extra, and 0 when the extra is absent.
   */
  private int initialIndex;
  private int currentIndex;
  /**
   * Taken from GalleryCache. The pager adapter is given this same list reference, so a delete
   * removes the entry from it.
   */
  private ArrayList<GalleryInfo> galleryItems;
  private ImagePagerAdapter pagerAdapter;
  private TcpObservable networkMonitor;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_image_pager);
    ButterKnife.bind(this);

    readIntentArgs();
    udpController = UdpController.getInstance();
    networkMonitor = TcpObservable.getInstance(this);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // A new adapter is built on every resume because onPause nulls the old one.
    pagerAdapter = new ImagePagerAdapter(galleryItems);
    hackyViewPager.setAdapter(pagerAdapter);
    udpController.resume(null);
    // The indicator starts at 1. When currentIndex is not 0, the setCurrentItem call below fires
    // onPageSelected, which rewrites it, and that only works because the listener is registered
    // first.
    String contentText = getString(R.string.viewpager_indicator, 1, hackyViewPager.getAdapter().getCount());
    indicator.setText(contentText);
    hackyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        String content = getString(R.string.viewpager_indicator, position + 1, hackyViewPager.getAdapter().getCount());
        indicator.setText(content);
        currentIndex = position;

        titleTv.setText(pagerAdapter.getItems().get(position).getName());
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    // currentIndex starts at initialIndex and then follows the shown page, so coming back (e.g.
    // from sharing) shows the same image. It must be a valid index into the cached list.
    titleTv.setText(pagerAdapter.getItems().get(currentIndex).getName());
    hackyViewPager.setCurrentItem(currentIndex);
  }

  @Override
  protected void onPause() {
    super.onPause();
    udpController.pause();

    // The pager is given a null adapter, so its pages are removed while the screen is in the
    // background, and onResume builds them again.
    if (pagerAdapter != null) {
      pagerAdapter.notifyDataSetChanged();
      pagerAdapter = null;
    }
    hackyViewPager.setAdapter(pagerAdapter);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  private void readIntentArgs() {
    Intent intent = getIntent();
    initialIndex = intent.getIntExtra("image_index", 0);
    currentIndex = initialIndex;
    galleryItems = GalleryCache.getInstance().getGalleryList();

  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The pager's current page is stored under "STATE_POSITION".
    outState.putInt("STATE_POSITION", hackyViewPager.getCurrentItem());
  }

  @OnClick({R.id.back_img, R.id.delete_img, R.id.share_img})
  public void onViewClicked(View view) {


    switch (view.getId()) {
      case R.id.back_img:
        onBackPressed();
        break;
      case R.id.delete_img:
        // The position comes from currentIndex, which the page listener and the page-0 branch
        // below keep current.
        int pos = currentIndex;
        String deletePath = pagerAdapter.getItems().get(pos).getPath();
        pagerAdapter.getItems().remove(pos);
        pagerAdapter.notifyDataSetChanged();
        // Setting the adapter again makes the pager drop every page, rebuild from the shorter list
        // and go back to page 0.
        hackyViewPager.setAdapter(pagerAdapter);

        boolean isLast = false;
        if (pagerAdapter.getCount() == 0) {
          isLast = true;
        } else {
          // For example, with 3 images, deleting index 2 leaves a count of 2, so pos equals the
          // count and page 1 is shown. Deleting index 0 leaves 2 items, so page 0 is shown.
          if (pos != pagerAdapter.getCount()) {
            hackyViewPager.setCurrentItem(pos);
          } else if (pos == pagerAdapter.getCount()) {
            hackyViewPager.setCurrentItem(pos - 1);
          }

            // On target page 0, where setAdapter has just left the pager, no page change
            // fires. That is why the indicator, currentIndex and title are set by hand.
            if (hackyViewPager.getCurrentItem() == 0) {
              String text = getString(R.string.viewpager_indicator, 1, hackyViewPager.getAdapter().getCount());
              indicator.setText(text);
              currentIndex = 0;
              titleTv.setText(pagerAdapter.getItems().get(0).getName());
            }
        }

        // The file is removed only after the list and pager are updated. When no images remain,
        // the screen closes.
        removeFile(deletePath);

        if (isLast)
          onBackPressed();

        break;
      case R.id.share_img:
        String title = "share";
        String extension = "";
        String filename = pagerAdapter.getItems().get(currentIndex).getPath();
        shareFile(title, extension, filename);
        break;
    }

  }

  /**
   * A null path or a file that no longer exists is ignored.
   */
  private void removeFile(String path) {
    if (path == null)
      return;
    File file = new File(path);
    if (file.exists()) {
      file.delete();
    }
  }

  public void shareFile(String title, String extension, String filename) {
    // When the network monitor reports a connection, a toast asks to switch networks and no share
    // is started.
    if (networkMonitor.isConnected()) {
      ToastUtil.showToast(this, R.string.switch_valid_network);
    } else {
      FileOpenHelper.shareFile(this, new File(filename), "");
    }
  }

  private class ImagePagerAdapter extends PagerAdapter {
    private ArrayList<GalleryInfo> items;
    private RequestOptions requestOptions;

    public ImagePagerAdapter(ArrayList<GalleryInfo> items) {
      this.items = items;
      // Pages are center-cropped, loaded at high priority and never written to Glide's disk cache,
      // so each page decodes from its file.
      requestOptions = new RequestOptions()
              .centerCrop()
              .priority(Priority.HIGH)
              .diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    public ArrayList<GalleryInfo> getItems() {
      return items;
    }

    @Override
    public int getCount() {
      // A null list gives 0 pages.
      return items == null ? 0 : items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The page is inflated without a parent, then added through container.addView below and
      // returned as the page key.
      View imageLayout = LayoutInflater.from(ImagePagerActivity.this).inflate(R.layout.item_image_pager, null);

      final ImageLinearLayout loadingLayout = (ImageLinearLayout) imageLayout.findViewById(R.id.loading_layout);
      final ImageLinearLayout loadFailedLayout = (ImageLinearLayout) imageLayout.findViewById(R.id.load_failed_layout);
      final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.recycler_view);

      GalleryInfo info = items.get(position);

      // Images get a zoom attacher, and other items close the viewer on tap. Each page keeps its
      // own attacher, which its load updates.
      final PhotoViewAttacher photoAttacher;
      if(info.isImage()){
        photoAttacher = new PhotoViewAttacher(imageView);
        photoAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
          @Override
          public void onViewTap(View view, float x, float y) {

          }
        });
      }else{
        photoAttacher = null;
        imageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ImagePagerActivity.this.finish();
          }
        });
      }

      container.addView(imageLayout);

      // The load is tied to this activity. Both callbacks return false, so Glide still puts the
      // drawable or the error into imageView, and the listener only switches the loading and
      // failed layouts.
      Glide.with(ImagePagerActivity.this)
              .load(info.getPath())
              .apply(requestOptions)
              .listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                  loadingLayout.setVisibility(View.INVISIBLE);
                  loadFailedLayout.setVisibility(View.VISIBLE);
                  imageView.setVisibility(View.INVISIBLE);
                  return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                  // The attacher is updated after the drawable arrives so its zoom fits the new
                  // image size.
                  if(photoAttacher != null)
                    photoAttacher.update();
                  loadingLayout.setVisibility(View.INVISIBLE);
                  imageView.setVisibility(View.VISIBLE);
                  return false;
                }
              })
              .into(imageView);

      return imageLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // The page key is the inflated layout itself, so the pager matches pages by identity.
      return view == object;
    }
  }
}
