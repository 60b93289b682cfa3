/*
 * Shows a full-screen preview panel for a chosen bitmap over the given Activity and, when send is
 * tapped, saves either the untouched bitmap or a copy scaled to 720 pixels wide through
 * LocalPictureHelper. The constructor runs initData first, which formats the byte count for the
 * checkbox label, flags inputs above 1.8 MiB and builds a preview that fits the screen. showWindow
 * then builds the view tree once on the UI thread and adds it to the Activity's window manager.
 * The checkbox and send button share state through useOriImage, and both the back and the send
 * paths end in removeWindow.
 */
package com.bravalio.platform.android.uploadImgToGM;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageBackButton;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageBottomLayout;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageCheckBox;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageNavBar;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageSendButton;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageShowImageView;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageTitleTextView;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

@SuppressLint("NewApi")
public class GameChatImageWindow {

    /**
     * Target width in pixels for the scaled copy saved when the original-image checkbox is left
     * unchecked.
     */
    private static int FIXED_WIDTH=720;

    /**
     * Root view built by createWindow, kept so later calls reuse the same tree and removeWindow
     * knows what to detach.
     */
    private View mWindow;
    private Activity mActivity;
    /**
     * Preview copy scaled to fit the screen, or the same object as mBitmap when it already fits.
     */
    private Bitmap showBitmap;
    /**
     * Full-size input bitmap; this, not the preview, is what gets saved.
     */
    private Bitmap mBitmap;

    private String showImageSize="";
    /**
     * Mirrors the checkbox state; read by the send button to choose between saving the original
     * and saving the 720-wide copy.
     */
    private boolean useOriImage=false;
    /**
     * Set once in initData when the reported byte size exceeds 1.8 MiB; blocks sending the
     * original.
     */
    private boolean isUpMaxImage=false;

    public GameChatImageWindow(Activity act,Bitmap bitmap,long memory) {
        // mActivity must be set before initData, because initData reads the display size through
        // it.
        mActivity=act;
        mBitmap=bitmap;
        initData(bitmap,memory);
    }

    public void showWindow(){
       // Window changes must happen on the UI thread, so this call may be made from any thread.
       mActivity.runOnUiThread(new Runnable() {
           @Override
           public void run() {
               try{
                   View v=createWindow();
                   WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams(
                           WindowManager.LayoutParams.MATCH_PARENT,
                           WindowManager.LayoutParams.MATCH_PARENT,
                           WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                           WindowManager.LayoutParams.FLAG_FULLSCREEN| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                           PixelFormat.TRANSLUCENT);
                   mLayoutParams.gravity= Gravity.CENTER;
                   // Any failure while building or adding the view is caught and only printed,
                   // leaving nothing on screen.
                   mActivity.getWindowManager().addView(v, mLayoutParams);
               }catch (Exception e){
                   e.printStackTrace();
               }
           }
       });
    }


    private View createWindow() {

        // After the first build the cached tree is returned as is, so the label and preview
        // reflect the data given to the constructor.
        if(mWindow!=null){
            return mWindow;
        }

        RelativeLayout rootLay=new RelativeLayout(mActivity);
        RelativeLayout.LayoutParams paramsRoot=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLay.setLayoutParams(paramsRoot);
        rootLay.setBackgroundColor(Color.rgb(72,65,56));

        RelativeLayout navBarLay=new GameImageNavBar(mActivity);

        ImageButton backButton=new GameImageBackButton(mActivity);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeWindow();
            }
        });

        TextView titleTextView=new GameImageTitleTextView(mActivity);
        titleTextView.setText(XinydUtils.getMessage("upload_image"));

        //添加导航栏左侧按钮
        navBarLay.addView(backButton);

        //添加导航栏居中标题
        navBarLay.addView(titleTextView);

        //添加图片预览窗口
        ImageView imageLay=new GameImageShowImageView(mActivity);
        imageLay.setImageBitmap(showBitmap);

        //添加底部布局
        RelativeLayout bottomLay=new GameImageBottomLayout(mActivity);

        //添加复选框
        CheckBox checkBox=new GameImageCheckBox(mActivity);

        // Label reads as a tab, the localized text, then the size string from getImageSize in
        // parentheses, e.g. "(2.0 M)".
        checkBox.setText("\t"+ XinydUtils.getMessage("original_image")+"  ("+showImageSize+")");

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useOriImage=isChecked;
            }
        });

        //添加发送按钮
        Button sendButton=new GameImageSendButton(mActivity);
        sendButton.setText(XinydUtils.getMessage("send_image"));
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked and too large: only a toast is shown (the VIP variant when
                // Constant.isVIP) and the window stays open. Checked and within the limit: the
                // original is saved. Unchecked: a 720-wide copy is saved. The last two close the
                // window.
                if(useOriImage){
                   if(isUpMaxImage) {
                       if(Constant.isVIP) {
                           XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("upload_msg1"));
                       }else{
                           XinydToastUtil.showMessage(mActivity, XinydUtils.getMessage("upload_msg"));
                       }
                   }else{
                       //本地化保存
                       LocalPictureHelper.saveBitmapToLocal(mBitmap);
                       removeWindow();
                   }
                }else{
                    //缩放到720宽，本地化保存
                    changeImageSize(mBitmap);
                    removeWindow();
                }
            }
        });

        bottomLay.addView(checkBox);
        bottomLay.addView(sendButton);

        rootLay.addView(navBarLay);
        rootLay.addView(imageLay);
        rootLay.addView(bottomLay);

        // Cached only after every child is attached, so a half-built tree is never reused.
        mWindow= rootLay;

        return mWindow;
    }

    /**
     * 移除window
     */
    public void removeWindow() {
        // Does nothing if the window was never built; if the view is not attached, removeView
        // throws and the exception is only printed.
        if(mWindow!=null&&mActivity!=null){
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try{
                        mActivity.getWindowManager().removeView(mWindow);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Both branches scale by 720 / width, keeping the aspect ratio, so small images grow and large
     * ones shrink. For example, 1440x900 becomes 720x450 and 360x200 becomes 720x400.
     */
    private void changeImageSize(Bitmap oriBitmap){
        int oriWidth=oriBitmap.getWidth();
        int oriHeight=oriBitmap.getHeight();

        if(oriWidth<=FIXED_WIDTH){
            float scale=(float) FIXED_WIDTH/oriWidth;
            float new_width=oriWidth*scale;
            float new_height=oriHeight*scale;
            Bitmap newBitmap=compressionBitmap(oriBitmap,new_width,new_height);

            //本地化保存bitmap
            LocalPictureHelper.saveBitmapToLocal(newBitmap);
        }else{
            float scale=(float) FIXED_WIDTH/oriWidth;
            float new_width=oriWidth*scale;
            float new_height=oriHeight*scale;
            Bitmap newBitmap=compressionBitmap(oriBitmap,new_width,new_height);

            //本地化保存bitmap
            LocalPictureHelper.saveBitmapToLocal(newBitmap);
        }
    }

    private void initData(Bitmap bitmap,long memory){

        showImageSize=getImageSize(memory);

        // Only the size passed in as memory is used for the limit and the label; getRowBytes is
        // logged but not used.
        XinydUtils.logE("getRowBytes: "+bitmap.getRowBytes());
        XinydUtils.logE("memory: "+memory);

        // The threshold is 1,887,436.8 bytes, so any value from 1,887,437 up sets the flag.
        if(memory>1.8*1024*1024){
            isUpMaxImage=true;
        }

        WindowManager wm=(WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int screenWidth=display.getWidth();
        // Preview height is capped at 60% of the display so the nav bar and bottom bar keep room.
        int screenHeight=(int) (display.getHeight()*0.6);

        int imageWidth=bitmap.getWidth();
        int imageHeight=bitmap.getHeight();

        XinydUtils.logE("imageWidth: "+imageWidth);
        XinydUtils.logE("imageHeight: "+imageHeight);
        XinydUtils.logE("screenWidth: "+screenWidth);
        XinydUtils.logE("screenHeight: "+screenHeight);

        if(imageWidth>screenWidth||imageHeight>screenHeight){
            float w_ratio=(float) screenWidth/imageWidth;
            float h_ratio=(float) screenHeight/imageHeight;
            float ratio;
            // The smaller of the two ratios is used so both sides fit. For example, a 2000x1500
            // image on a 1080x1920 display gives a 1152 cap, w_ratio 0.54 and h_ratio 0.768, so
            // the image is scaled to 1080x810.
            if(w_ratio>=h_ratio){
                ratio=h_ratio;
            }else{
                ratio=w_ratio;
            }
            showBitmap=compressionBitmap(bitmap,imageWidth*ratio,imageHeight*ratio);
        }else{
           showBitmap=bitmap;
        }
        XinydUtils.logE("bitmapWidth: "+showBitmap.getWidth());
        XinydUtils.logE("bitmapHeight: "+showBitmap.getHeight());
    }

    /**
     * Scales by the ratio of the requested size to the current size, with filtering on;
     * Bitmap.createBitmap turns the float target into whole pixels.
     */
    private Bitmap compressionBitmap(Bitmap oriBitmap,float width,float height){
        int bitmapWidth=oriBitmap.getWidth();
        int bitmapHeight=oriBitmap.getHeight();

        Matrix matrix=new Matrix();
        float scaleWidth=width/bitmapWidth;
        float scaleHeight=height/bitmapHeight;
        matrix.postScale(scaleWidth,scaleHeight);

        return Bitmap.createBitmap(oriBitmap,0,0,bitmapWidth,bitmapHeight,matrix,true);
    }


    /**
     * 获取图片大小
     */
    private String getImageSize(long memorySize){
        long KB=1024;
        long MB=KB*KB;
        // Thresholds are binary: 2,097,152 gives "2.0 M", 204,800 gives "200 K", 51,200 gives
        // "50.0 KB" and 512 gives "512 B". String.format uses the default locale, so the decimal
        // separator can vary.
        if(memorySize>=MB){
            float fileSize=(float) memorySize/MB;
            return String.format("%.1f M", fileSize);
        }else if(memorySize>=KB){
            float fileSize=(float) memorySize/KB;

            String size="";
            if(fileSize>100){
                size=String.format("%.0f K", fileSize);
            }else{
                size=String.format("%.1f KB", fileSize);
            }
            return size;
        }else{
            return String.format("%d B", memorySize);
        }
    }
}
