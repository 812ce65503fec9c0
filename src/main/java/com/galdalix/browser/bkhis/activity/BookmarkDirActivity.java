/*
 * Shows every bookmark folder as one flat, indented list and returns the folder the user picks to
 * the caller. onCreate walks the folder tree from root id 1 into mDirTree, builds DirListAdapter
 * over that list, and marks the folder passed in the intent. Tapping a row finishes at once,
 * returning the folder's title and id under the keys AddQuickActivity reads; the confirm button
 * resubmits the marked row. Cancel, the title-bar back area and the back key all finish with
 * RESULT_OK but no folder extras.
 */
package com.galdalix.browser.bkhis.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalix.browser.activity.BaseActivity;
import com.galdalix.browser.db.DataController;
import com.galdalix.browser.db.entity.BookmarkEntity;
import com.solverio.search.R;

import java.util.ArrayList;

public class BookmarkDirActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    public static final String BOOKMARKFOLDER_EXTRA_CURFOLDER = "current_dir";

    private ListView mList;
    private Button mCancel;
    private Button mConfirm;
    private ArrayList<BookmarkEntity> mDirTree = new ArrayList<>();
    private String mDirName;
    private long mDirId;
    private DirListAdapter mDirsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks_folders);
        TextView titlebarTxt = (TextView) findViewById(R.id.titlebar_title);
        titlebarTxt.setText(R.string.select_location);

        LinearLayout backLayout = (LinearLayout)findViewById(R.id.title_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // RESULT_OK with null data means the caller receives a null intent and keeps its
                // current folder.
                int resultCode = RESULT_OK;
                BookmarkDirActivity.this.setResult(resultCode, null);
                finish();
            }
        });

        mList = (ListView) findViewById(R.id.folderlist);
        mCancel = (Button) findViewById(R.id.cancel);
        mConfirm = (Button) findViewById(R.id.confirm);
        mList.setOnItemClickListener(this);
        mList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        mDirName = null;

        // The recursion must fill mDirTree before the adapter and setSelectedItem read its size.
        buildDirTree(1);
        mDirsAdapter = new DirListAdapter(this);
        setSelectedItem();
        mList.setAdapter(mDirsAdapter);
    }

    private void setSelectedItem() {
        Bundle extras = getIntent().getExtras();
        // A missing extra reads as 0. If no row has the requested id, the position stays -1 and no
        // radio is marked. The loop does not stop at a match, so with duplicate ids the last one
        // wins.
        long currentId = extras.getLong(BOOKMARKFOLDER_EXTRA_CURFOLDER);
        for (int i = 0; i < mDirsAdapter.getCount(); ++i) {
            if (((BookmarkEntity) mDirsAdapter.getItem(i)).mId == currentId) {
                mDirsAdapter.setSelectedPosition(i);
            }
        }
    }

    /**
     * Walks the tree depth-first in pre-order, so each folder is followed at once by all of its
     * descendants; for example, a root with A (child A1) and B gives [root, A, A1, B]. Only the
     * top call for id 1 adds the root row, whose title is replaced with the localized root name. A
     * failure loading the root is printed, and the subfolders are still walked.
     */
    private void buildDirTree(long folderId) {
        if (folderId == 1) {
            try {
                BookmarkEntity entity = DataController.getInstance().getBookmarkById(BookmarkDirActivity.this,1);
                if(entity != null){
                    entity.mTitle = getResources().getString(R.string.slidingmenu_bookmark_root_folder);
                    mDirTree.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ArrayList<BookmarkEntity> array = new ArrayList<>();

        // The empty list made above is replaced by the returned one; recursion depth equals the
        // nesting depth of the folders.
        array = DataController.getInstance().getBookmarkSubFolders(BookmarkDirActivity.this,folderId);

        if (array.size() > 0){
            for(int i = 0; i < array.size();++i){
                BookmarkEntity book = array.get(i);
                if(book!=null){
                    mDirTree.add(book);
                    buildDirTree(book.mId);
                }
            }
        }
    }
        // Back key closes the picker without choosing a folder
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event){
            if(keyCode == KeyEvent.KEYCODE_BACK){
                setResult(RESULT_OK);
                this.finish();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

    class DirListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext;
        /**
         * -1 means no row is marked.
         */
        private int mSelectedPosition = -1;

        public DirListAdapter(Context context) {
            mContext = context;
            mPaddingLeftInc = context.getResources().getDimensionPixelSize(
                    R.dimen.bookmark_folder_item_left);
            mInflater = LayoutInflater.from(context);
        }

        class ViewHolder {
            TextView dirName;
            ImageView radio;
        }

        public void setSelectedPosition(int position) {
            mSelectedPosition = position;
        }

        public int getSelectedPosition() {
            return mSelectedPosition;
        }

        @Override
        public int getCount() {
            return (mDirTree != null ? mDirTree.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return (mDirTree != null ? mDirTree.get(position) : null);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are not used by this activity; every row reports 0.
            return 0;
        }

        private final int mPaddingLeftInc;

        @Override
        public View getView(final int Index, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                // Each row is inflated once and then reused through the ViewHolder tag, so every
                // bound field must be reset on each call, as both radio branches below do.
                convertView = mInflater.inflate(R.layout.bookmarks_folderitem, null);

                holder.dirName = (TextView) convertView.findViewById(R.id.foldername);
                holder.radio = (ImageView) convertView.findViewById(com.rx.img.R.id.radio);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            holder.dirName.setText(mDirTree.get(Index).mTitle);
            // The indent is min(depth, 8) times the bookmark_folder_item_left step; with a 20 px
            // step, depth 3 gets 60 px and depth 12 is capped at 160 px. Relative start padding
            // makes right-to-left layouts indent from the right.
            holder.dirName.setPaddingRelative(
                    Math.min(mDirTree.get(Index).mFolderDepth, 8) * mPaddingLeftInc, holder.dirName
                            .getPaddingTop(), holder.dirName.getPaddingRight(),
                    holder.dirName.getPaddingBottom());


            if (Index == mSelectedPosition) {
                holder.radio.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.wenjian_icon_choice));
            } else {

                holder.radio.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.wenjian_icon_null));
            }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        mDirsAdapter.setSelectedPosition(position);
        // Redraws the radio marks, although the activity finishes right after.
        mDirsAdapter.notifyDataSetInvalidated();
        BookmarkEntity entity = mDirTree.get(position);
        if (entity != null) {
            mDirName = entity.mTitle;
            mDirId = entity.mId;
            Bundle data = new Bundle();
            data.putString("foldername", mDirName);
            data.putLong("folderid", mDirId);
            // Returns the launch intent with the folder extras added, so the result also still
            // carries the incoming current_dir extra.
            setResult(RESULT_OK, getIntent().putExtras(data));
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mCancel) {
            setResult(RESULT_OK, null);
            finish();
        } else if (v == mConfirm) {
            int position = mDirsAdapter.getSelectedPosition();
            if (position >= 0) {
                // Confirm reuses the tap path for the marked position; with no row marked it
                // finishes without a folder.
                onItemClick(mList, null, position, 0);
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        setResult(RESULT_OK);
        super.onDestroy();
    }
}
