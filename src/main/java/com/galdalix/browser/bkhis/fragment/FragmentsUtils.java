/*
 * Static helpers shared by the bookmark screens. They build and broadcast intents that ask the app
 * to open a URL, start the folder editor, show folder name and delete dialogs, and save or check
 * bookmarks through the DataController singleton. Open requests go out as broadcasts limited to
 * the app's own package, and sendIntent also finishes the sending activity. Folder saves and
 * deletes post an EvtBookMark with state 1401, which BookmarkFragment reloads on. Folder deletion
 * runs on a new thread and removes subfolders depth first before the folder itself.
 */
package com.galdalix.browser.bkhis.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.galdalix.browser.activity.MainActivity;
import com.galdalix.browser.bkhis.activity.SingleDirActivity;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.db.entity.BookmarkEntity;
import com.galdalix.browser.evt.EvtBookMark;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.galdalix.browser.view.hmpage.my.homecellview.CellItemInfo;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FragmentsUtils {
	/**
	 * Action strings for the app's receivers; the URL travels under EXTRA_URL.
	 */
	public static final String ACTION_OPEN_IN_NEW_DESK = "openinnewtab";
	public static final String ACTION_OPEN_IN_CURRENT_DESK = "openincurrenttab";
	public static final String ACTION_OPEN_ALL_BACKGROUND = "openallinbackground";
	public static final String ACTION_OPEN_IN_NEW_WIN = "openinnewwin";
	public static final String EXTRA_URL = "url";
	/**
	 * true selects the new-tab action, false the current-tab action.
	 */
	public static Intent getOpenBookmarkIntent(String url,boolean openInNewTab) {
		Intent intent = new Intent();
		if (openInNewTab) {
			intent.setAction(ACTION_OPEN_IN_NEW_DESK);
		} else {
			intent.setAction(ACTION_OPEN_IN_CURRENT_DESK);
		}
		intent.putExtra(EXTRA_URL, url);
		return intent;
	}
	
	public static Intent getOpenBookmarkIntentInNewWin(String url){
		Intent intent = new Intent();
		intent.setAction(ACTION_OPEN_IN_NEW_WIN);
		intent.putExtra(EXTRA_URL, url);
		return intent;
	}

	/**
	 * Setting the package keeps the broadcast inside the app; the activity is finished as soon as
	 * the request is sent.
	 */
	public static void sendIntent(Activity activity,Intent intent){
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
        activity.finish();
	}
	
	public static int Icon_id = 0;
	/**
	 * Adds a home page cell with no icon path, in the group given by MyConstant.MENU_INDEX.
	 */
	public static void addQuick(Context context, String url, String title){
		CellItemInfo cellItemInfo = new CellItemInfo();
		cellItemInfo.title = title;
		cellItemInfo.url = url;
		cellItemInfo.iconPath = null;
		cellItemInfo.groupSign = com.common.tang.config.MyConstant.MENU_INDEX;
		HomePageController.getInstance().getDataModel().addCell(cellItemInfo);
	}
	
	/**
	 * Both helpers act on the MainActivity instance's window, not the caller's, and differ only in
	 * pan versus resize adjustment.
	 */
	private static void setWindowInput(){
		MainActivity.getInstance().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
	private static void resetWindowInput(){
		MainActivity.getInstance().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * The folder editor gets the folder id, title and parent id as extras.
	 */
	private static void startFolderActivity(Context context, long id, String title, long parent_id){
		Intent intent = new Intent(context, SingleDirActivity.class);
    	intent.putExtra("id", id);
    	intent.putExtra("title", title);
    	intent.putExtra("parent",parent_id);
	   context.startActivity(intent);
	}
	

	/**
	 * A new folder gets id -1 and a null title; an existing one gets its own id and title. A null
	 * entity with isNew false starts nothing.
	 */
	public static void addFolder(final Context context, final BookmarkEntity entity, final boolean isNew, long parent) {
        if (isNew) {
        	startFolderActivity(context, -1, null,parent);
        } else if(entity != null){
       	     startFolderActivity(context, entity.mId, entity.mTitle,parent);
        }
	}


    /**
     * Dialog that edits a folder name in place. With an entity it renames; otherwise it proposes a
     * default name with the subfolder count appended. For example, 2 subfolders under parent give
     * the new_directory string followed by 2.
     */
    public static void addFolderEx(final Context context, final BookmarkEntity entity, final boolean isNew, final long parent) {
        View mView = LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.bookmarks_add_folder, null);
        SkinManager.getInstance().injectSkin(mView);
        final EditText folder = (EditText) mView.findViewById(R.id.book_input_folder_name);
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        CustomAlertDialog.Builder builder = CustomAlertDialog.create(context);
        if (entity != null) {
            folder.setText(entity.mTitle);
            builder.setTitle(R.string.ct_menu_rename_folder);
        } else {
            int count = DataController.getInstance().getSubFolderCount(context, parent);
            if(count > 0){
        	    folder.setText(context.getResources().getString(R.string.new_directory)+count);
            } else {
        	    folder.setText(context.getResources().getString(R.string.new_directory));
            }
            builder.setTitle(R.string.create_new_folder);
        }
        // Puts the cursor after the prefilled name.
        folder.setSelection(folder.getText().toString().length());
        builder.setView(mView);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A missing entity passes id 0; saveFolder replaces the id with the inserted row's
                // id when isNew is true.
                long id = (entity != null ? entity.mId : 0);
                saveFolder(context,folder.getText().toString(),id,isNew,parent);
                dialog.dismiss();
    		    // Puts MainActivity back into resize mode after saving.
    		    resetWindowInput();
        		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
        		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        builder.show();
    }
	
	/**
	 * Builds a slash-separated path by walking parent ids. A parent of 0 yields only the root
	 * label, while a parent of 1, or a parent row that cannot be found, yields root label plus "/"
	 * and folder. For example, folder "B" under "A" (id 7) under 1 gives root/A/B.
	 */
	private static String getContractFolderName(Context context, long id,String folder){
		long parent = DataController.getInstance().getBookmarkParentId(context, id);
		BookmarkEntity entity = DataController.getInstance().getBookmarkById(context, parent);
		String ret = "";
		if(parent == 0){
			ret = context.getResources().getString(R.string.slidingmenu_bookmark_root_folder);
		}else if(parent > 1){
			if(entity != null){
				String parentFolder = entity.mTitle;
				ret = getContractFolderName(context, parent,parentFolder);
				ret = ret + '/' + folder;
			}else{
				ret = context.getResources().getString(R.string.slidingmenu_bookmark_root_folder);
				ret += "/" + folder;
			}
		}else{
			ret = context.getResources().getString(R.string.slidingmenu_bookmark_root_folder);
			ret += "/" + folder;
		}
		return ret;
	}
	
	/**
	 * Returns null when no row has this id.
	 */
	private static String getBookmarkTitle(Context context,long id){
		BookmarkEntity entity = DataController.getInstance().getBookmarkById(context, id);
		if(entity != null)
			return entity.mTitle;
		return null;
	}

	/**
	 * A title already present under the same parent is rejected with a toast and -1. Otherwise it
	 * inserts a new folder (id becomes the new row's id, or 0 if the insert returned null) or
	 * renames the row id under parent. It then posts state 1401 with that id.
	 */
	public static long saveFolder(Context context,String title, long id, boolean isNew,long parent) {
		BookmarkEntity temp = DataController.getInstance().getBookmarkByTitle(context, title);
		if(temp != null && temp.mParent == parent){
			Toast.makeText(context, R.string.cannot_make_newfolder, Toast.LENGTH_SHORT).show();
			return -1;
		}
        if (isNew) {
        	BookmarkEntity te = DataController.getInstance().addBookmark(context, null, title, null, null, parent, true);
        	id = te !=null?te.mId:0;
        } else {
        	DataController.getInstance().updateBookmark(context, id, null, title,parent);
        }
       
            EventBus.getDefault().post(new EvtBookMark().setState(1401).setId(id));
        
        
        return id;
	}

	/**
	 * A null URL is reported as bookmarked; otherwise the result is whether any row has this URL.
	 */
	public static boolean hasBookmarked(Context context, String url) {
		if (url == null) {
			return true;
		}
		BookmarkEntity ite = DataController.getInstance().getBookmarkByUrl(context, url);
		boolean ret = (ite == null)?false:true;
		return ret;
	}
	
	/**
	 * A null title reports false, unlike hasBookmarked's null handling.
	 */
	public static boolean hasSameBookmarkTitle(Context context,String title){
		if(title == null)
			return false;
		BookmarkEntity entity = DataController.getInstance().getBookmarkByTitle(context, title);
		boolean ret = (entity == null)?false:true;
		return ret;
	}

	/**
	 * The result depends only on title: true when it is null, false otherwise.
	 */
	public static boolean hasHomeItem(Context context, String url, String title) {
		if (title == null) {
			return true;
		}
		return false;
	}

	public static void insertQuick(Context context, String url, String title, String thumb, String icon) {

	}

	/**
	 * On OK the delete runs on a new plain thread, so the dialog closes at once. Event 1401 is
	 * posted from that thread, and BookmarkFragment's MAIN thread mode moves its handling to the
	 * UI thread.
	 */
	public static void queryRemoveFolder(final Context context,final long folderId,String folderName) {
	    CustomAlertDialog.create(context)
        .setTitle(R.string.ct_menu_remove_bookmark)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setMessage(
                context.getString(R.string.delete_folder_warning, folderName))
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Runnable runnable = new Runnable(){

                    @Override
                    public void run() {
                        // Descendants go first, then this folder's direct contents, then the
                        // folder row itself.
                        deleteSubFolders(folderId);
                        DataController.getInstance().deleteBookmarks(context,folderId);
                        DataController.getInstance().deleteBookmark(context, folderId, true);
                        EventBus.getDefault().post(new EvtBookMark().setState(1401));
                    }
                    // Each subfolder is recursed into before its contents and row are deleted, so
                    // the lookups below still find its children by their parent id.
                    private void deleteSubFolders(final long parent){
                        ArrayList<BookmarkEntity> entities = DataController.getInstance().getBookmarkSubFolders(context,parent);
                        if(entities!=null){
                            for(BookmarkEntity te:entities){
                                deleteSubFolders(te.mId);
                                DataController.getInstance().deleteBookmarks(context,te.mId);
                                DataController.getInstance().deleteBookmark(context, te.mId, true);
                            }
                        }
                    }
                };
                new Thread(runnable).start();
            }}).setNegativeButton(R.string.cancel, null).show();
    
	}
	
	public static void syncBookmarkToHomeItem(Context context,final BookmarkEntity entity,boolean addHome){
	}
}
