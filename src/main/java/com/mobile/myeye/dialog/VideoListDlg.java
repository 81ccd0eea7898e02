/*
 * Shows the video files in the application's video directory as a grid and lets the user play or
 * delete them. init creates the directory if needed, collects the sorted .mp4 and .fvideo paths
 * into the static mPaths list, hands that list to a MediaAdapter and builds a bottom popup with
 * cancel, delete and select-all buttons. A tap opens the video. A long tap or the edit button
 * shows the popup and the adapter's delete markers, and dismissing the popup hides them again. The
 * FileUpdate singleton reports newly recorded videos through onVideoUpdateLs, which appends the
 * path and a thumbnail and refreshes the grid.
 */
package com.mobile.myeye.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.mobile.goodeye.R;
import com.mobile.myeye.MyEyeApplication;
import com.mobile.myeye.activity.LocalVideoActivity;
import com.mobile.myeye.adapter.MediaAdapter;
import com.mobile.myeye.other.FileUpdate;
import com.mobile.myeye.utils.Logger;
import com.mobile.myeye.utils.MyPath;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

@SuppressLint("HandlerLeak")
public class VideoListDlg extends BaseDlg implements View.OnClickListener
{

        public GridView mVideolv;
	private File pFile;
	private MyPath mPath;
	private int size;
	private Iterator<String> it = null;
	private LayoutInflater mInflater;
	private Context mContext;
	private View mLayout;
	/**
	 * Static, so the list outlives one dialog and every instance sees the same field; buildThum
	 * replaces it with a new list whenever the video directory exists.
	 */
	private static ArrayList<String> mPaths = new ArrayList<String>();
	private MediaAdapter mPictureAdapter;
	/**
	 * Keyed by video path and kept sorted by path; onVideoUpdateLs is the only code that puts
	 * thumbnails into it.
	 */
	private Map<String, Bitmap> mMaps = null;
	private PopupWindow mPopup = null;
	private EditViewHolder mEditViewHolder = null;
	private FileUpdate mFileUpdate = null;

	public VideoListDlg(Context context, View layout)
	{
		mContext = context;
		mLayout = layout;
		mInflater = LayoutInflater.from(context);
		init();
	}
	
	
	private void init()
	{
		mPath = new MyPath();
		pFile = new File(MyEyeApplication.PATH_VIDEO);
		mFileUpdate = FileUpdate.getInstance();
		mFileUpdate.setOnVideoUpdateListener(onVideoUpdateLs);
		mMaps = new TreeMap<String, Bitmap>();
		try
		{
			if (pFile != null)
			{
				// Only a missing directory is created; if creation fails, the exists() check below
				// skips the scan and mPaths keeps its previous contents.
				if (!pFile.exists())
				{
					makeRootDirectory(pFile.getPath());
				}
				System.out.println(pFile.getPath());
				if (pFile != null && pFile.exists())
				{
					buildThum();
				}
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}

		// Both are taken from mMaps as it stands right after the scan, so thumbnails added later
		// by onVideoUpdateLs are not counted in size.
		size = mMaps.size();
		it = mMaps.keySet().iterator();
		mVideolv = (GridView) mLayout.findViewById(R.id.videolv);
		mVideolv.setOnItemClickListener(onItemCl);
		mVideolv.setOnItemLongClickListener(onItemLongCl);

		// Created only after buildThum because buildThum replaces mPaths with a new list, and the
		// adapter is handed whichever list mPaths points to at this moment.
		mPictureAdapter=new MediaAdapter(mContext,mPaths,true,mVideolv);
		mVideolv.setAdapter(mPictureAdapter);
		mPictureAdapter.notifyDataSetChanged();

		View popupView = mInflater.inflate(R.layout.records_menu, null);
		InitItemLaguage(GetRootLayout(popupView));
		// Full width and only as tall as its content; onShowDial anchors it to the bottom of the
		// grid.
		mPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Registered once here, so every way of closing the popup, whether cancel, the edit button
		// or onDestory, resets the delete markers and the edit button's background.
		mPopup.setOnDismissListener(onMyDismissLs);
		mEditViewHolder = new EditViewHolder();
		mEditViewHolder.cancelbtn = (Button) popupView.findViewById(R.id.cancelbtn);
		mEditViewHolder.deletebtn = (Button) popupView.findViewById(R.id.deletebtn);
		mEditViewHolder.selectallbtn = (Button) popupView.findViewById(R.id.selectallbtn);
		mEditViewHolder.cancelbtn.setOnClickListener(this);
		mEditViewHolder.deletebtn.setOnClickListener(this);
		mEditViewHolder.selectallbtn.setOnClickListener(this);
		mEditViewHolder.editbtn = (Button) mLayout.findViewById(R.id.edit_btn);
		mEditViewHolder.editbtn.setOnClickListener(this);
	}

         
        
      //逐级创建目录
  	public static void makeRootDirectory(String filePath){ 
  	        // Builds each prefix of the path in turn and creates any that is missing, so parents
  	        // exist before children. For "/sdcard/a/b" the pieces are "", "sdcard", "a" and "b",
  	        // and the prefixes tried are "", "/sdcard", "/sdcard/a" and "/sdcard/a/b". The mkdir
  	        // result is ignored; init checks exists() afterwards instead.
  	        File file = null; 
                String str=null;
                String[] pathStr=filePath.split("/");
  	        for(int i=0;i<pathStr.length;i++){ 
                       if(str==null){
                           str=pathStr[i];
                       }else{
                          str=str+"/"+pathStr[i];
                       }
  	            
  		    file = new File(str);
  		    if (!file.exists()){ 
  	                file.mkdir();
  			
  		    } 
  		    
  	        }
  	       
  	    } 
		
        
        
	/**
	 * Returns the absolute paths of the files directly in file that end in .mp4 or .fvideo and
	 * whose names do not start with "tmp", sorted as strings. Example: "b.mp4", "a.fvideo",
	 * "tmp1.mp4" and "c.jpg" give [".../a.fvideo", ".../b.mp4"]. The directory must be listable,
	 * because listFiles returns null otherwise and the loop would then throw.
	 */
	private static ArrayList<String> videoPaths(File file)
	{
		ArrayList<String> list = new ArrayList<String>();
		File[] files = file.listFiles();

          for (File f : files)
		{  
			// The extension test is case-sensitive, so a file ending in ".MP4" is not listed.
			if ((f.getAbsolutePath().endsWith(".mp4") || f.getAbsolutePath().endsWith(".fvideo"))&&!f.getName().startsWith("tmp"))
			{
				list.add(f.getAbsolutePath());
			}
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * Returns one frame chosen by MediaMetadataRetriever, or null when the source cannot be opened
	 * or no frame is decoded; the retriever is released in finally on both paths.
	 */
	public Bitmap getVideoThumbnail(String filePath)
	{
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		Bitmap b = null;
		try
		{
			retriever.setDataSource(filePath);
			b = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e)
		{
			
			e.printStackTrace();
		} catch (RuntimeException e)
		{
			
			e.printStackTrace();
		} finally
		{
			try
			{
				retriever.release();
			} catch (Exception e)
			{
				
				e.printStackTrace();
			}
		}
		return b;
	}

	/**
	 * Refreshes mPaths from the video directory when it exists and returns a new map that nothing
	 * here fills.
	 */
	private Map<String, Bitmap> buildThum() throws FileNotFoundException
	{
		Map<String, Bitmap> maps = new TreeMap<String, Bitmap>();
		if (pFile != null && pFile.exists())
		{
			mPaths = videoPaths(pFile);
		}
		return maps;
	}

	
	 private AdapterView.OnItemClickListener onItemCl = new AdapterView.OnItemClickListener()
	 {
	 @Override
	 public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	 {
             // This branch also accepts .fyuv, which videoPaths never lists. Such paths can only
             // arrive through onVideoUpdate.
             if(position>=0){
			     if(mPaths.get(position).endsWith(".mp4")){
		 		
				       // .mp4 files go to whichever installed app handles the video/mp4 type,
				       // through a file Uri; a path with any extension not tested here does
				       // nothing on tap.
				       Intent intent=new Intent(Intent.ACTION_VIEW);
				       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setDataAndType(
					    Uri.fromFile(new File(mPaths.get(position))),
					    "video/mp4");
					mContext.startActivity(intent);
			     }else if(mPaths.get(position).endsWith(".fvideo") ||mPaths.get(position).endsWith(".fyuv")){
						 // .fvideo and .fyuv files open in LocalVideoActivity, which receives the
						 // path in the "localVideoPath" extra.
						 Intent intent = new Intent(mContext, LocalVideoActivity.class);
						 intent.putExtra("localVideoPath", mPaths.get(position));
						 mContext.startActivity(intent);

				  }

	 	  }
		
	 }
	 };
	 
	private AdapterView.OnItemLongClickListener onItemLongCl = new AdapterView.OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
		{
			mPictureAdapter.onShowDelete(View.VISIBLE);
			onShowDial();
			// The long click is consumed, so no item click (playing the video) follows it.
			return true;
		}
	};

	private FileUpdate.OnVideoUpdateListener onVideoUpdateLs = new FileUpdate.OnVideoUpdateListener()
	{
		@Override
		public void onVideoUpdate(int type, String path)
		{

			// Only type 1 adds a video; any other type just logs and refreshes the grid.
			if (type == 1)
			{
				// The contains check keeps a path that is reported twice from being listed twice.
				if (mPaths != null && !mPaths.contains(path))
				{
					 // MINI_KIND gives a small frame, which extractThumbnail scales and crops to
					 // 210 by 210. When no frame can be made, extractThumbnail receives null and
					 // returns null, so the image_bg drawable is used instead.
					 Bitmap bitmap=ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        				 bitmap=ThumbnailUtils.extractThumbnail(bitmap, 210, 210);
                                      if(bitmap==null){
        				     bitmap=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.image_bg);
                                      }
				
					// Appended at the end, so a new video follows the sorted scan results rather
					// than taking its sorted place.
					mPaths.add(path);
					mMaps.put(path,bitmap);
				}
			}
			Logger.initInstance(mContext).error("udpatevideo-->"+path+"size-->"+mPaths.size());
			if (mPictureAdapter != null)
			{
				mPictureAdapter.notifyDataSetChanged();
			}
		}

	};

	private class EditViewHolder
	{
		Button cancelbtn, selectallbtn, deletebtn, editbtn;
	}

	private PopupWindow.OnDismissListener onMyDismissLs = new PopupWindow.OnDismissListener()
	{

		@Override
		public void onDismiss()
		{
			mPictureAdapter.onShowDelete(View.INVISIBLE);
			mEditViewHolder.editbtn.setBackgroundResource(R.drawable.edit_sel2);
		}
	};

	public void onShowDial()
	{
		// Does nothing while the popup is already up, so repeated long taps do not show it twice.
		if (mPopup != null && !mPopup.isShowing())
		{
			mPopup.showAtLocation(mVideolv, Gravity.BOTTOM, 0, 0);
		}
	}

	public void onHideDial()
	{
		if (mPopup != null && mPopup.isShowing())
		{
			mPopup.dismiss();
		}
	}

        @Override
	protected void initLayout()
	{
	}
      
       @Override
        public void onResume(){
                
         } 

		@Override
		public void onDestory()
		{
			// Closes the popup when the dialog is torn down, so its window is not left showing.
			if (mPopup.isShowing())
			{
				mPopup.dismiss();
			}
		}

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			// Toggles edit mode by the popup's state: when the popup is hidden, the button changes
			// icon and the delete markers appear. When it is showing, it is closed, and closing it
			// runs onMyDismissLs, which applies INVISIBLE to the markers after the GONE set here.
			case R.id.edit_btn:
				if (!mPopup.isShowing())
				{
					mEditViewHolder.editbtn.setBackgroundResource(R.drawable.add_dev_expand_sel);
					mPictureAdapter.onShowDelete(View.VISIBLE);
					onShowDial();
				} else
				{
					mEditViewHolder.editbtn.setBackgroundResource(R.drawable.edit_sel2);
					mPictureAdapter.onShowDelete(View.GONE);
					onHideDial();
				}
				
				break;
			case R.id.deletebtn:
				mVideolv.requestLayout();
				mPictureAdapter.deleteData();
				break;	
			case R.id.selectallbtn:
				mPictureAdapter.onSelectAll();
				break;

			case R.id.cancelbtn:
				// Dismissing here runs onMyDismissLs, which hides the markers and resets the edit
				// button.
				mPopup.dismiss();
				break;
			}
		}

}
