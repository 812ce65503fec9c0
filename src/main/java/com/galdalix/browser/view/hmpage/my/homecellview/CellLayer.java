/*
 * Grid of home-page shortcut cells that can be reordered by dragging and deleted with animation. A
 * long press turns on edit mode and starts a drag. Each move sends the finger offset to the
 * DragController and lets onMove pick a target slot and slide the cells in between one step each.
 * The CellAdapter swap runs only when the last slide ends. A finger near the top or bottom edge
 * starts a self-reposting scroll loop, and reordering pauses while it runs. On release, the target
 * cell's screen position goes to the DragController, and onDragEnd restores normal display.
 */
package com.galdalix.browser.view.hmpage.my.homecellview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.galdalix.browser.view.hmpage.my.HomePageController;
import com.solverio.search.R;

public class CellLayer extends MyGridView {
    /**
     * Column counts for portrait and landscape; the constructor, adjustItemNum and
     * onConfigurationChanged each pick one by orientation.
     */
    protected static int PORT_NUM = 5;
    protected static int LAND_NUM = 7;

    private CellTouchListener mTouchListenr;
    private DragController mDragController;
    private CellEditListener mEditListener;
    private HomePageController mHomePageController;

    /**
     * Number of leading cells that stay in place: onMove never lets the drag target fall below
     * this index.
     */
    public int mFixedNum = 0;//默认为o

    public static Animation shake;

    static final int EDGE_LENGTH = 10;

    private int stopCount = 0;

    private int mDirect;//滚动方向

    /**
     * The slot the step-by-step slide in onMove or onDelete has reached; it advances one cell per
     * loop step until it equals stopPosition.
     */
    private int dragPosition;

    private int deletePosition;

    /**
     * Adapter position where the dragged or deleted item's data currently sits; it becomes
     * stopPosition after each completed exchange.
     */
    private int startPosition;

    /**
     * Target slot of the current drag, or the last slot that has to shift during a delete.
     */
    private int stopPosition;

    private int direction = 0;

    /**
     * True while the edge scroll loop runs; startScroll ignores new requests and onMove skips
     * reordering while it is set.
     */
    private boolean mScrolling;

    /**
     * Cleared by cancelScroll so the scroll loop ends on its next pass.
     */
    private boolean mShouldScroll;

    /**
     * Distances in dp from the top and bottom edges that trigger auto-scroll in checkShouldScroll.
     */
    private int mScrollUpArea = 40;

    private int mScrollDownArea = 40;

    static final int SCROLL_DURATION = 300;


    /**
     * Holds the toString() of the animation that brings dragPosition to stopPosition; only the
     * animation whose string matches triggers the data change in onAnimationEnd.
     */
    private String LastAnimationID;

    private WindowManager windowManager = null;

    private WindowManager.LayoutParams windowParams = null;

    private int nColumns;

    private boolean isMoving = false;
    private boolean isDeleting = false;
    public int id = 0;
    public ImageView dragImageView = null;
    private float mInitX = 0;
    private float mInitY = 0;
    private int mPrevOffset;
    private boolean mTouch;
    private boolean mToBeAdjusting;

    private boolean mEdit;

    private boolean mDrag;


    private boolean mScrollCancelled = false;

    /**
     * The two runnables re-enter doScrollDown and doScrollUp 100 ms after each step, which is what
     * keeps the scroll loop going.
     */
    Handler mScrollHandler = new Handler();

    Runnable mScrollDownRunnale = new Runnable() {
        @Override
        public void run() {
            doScrollDown();
        }
    };

    Runnable mScrollUpRunnale = new Runnable() {
        @Override
        public void run() {
            doScrollUp();
        }
    };

    int limit = 3;


    public void setCellEditListener(CellEditListener editListener) {
        mEditListener = editListener;
    }

    public void setCellTouchListener(CellTouchListener listener) {
        mTouchListenr = listener;
    }

    /**
     * Begins a drag from adapter position num. It sets all three positions to num and ignores a
     * missing view or the add cell. It then hides the drop item, marks the view as edited, hands
     * the view's layout left/top to the DragController and tells the adapter which position is
     * held.
     */
    private void startDrag(int num) {
        setDrag(num);

        // getChildAt counts only on-screen children, so the index is taken relative to the first
        // visible position; for example, first visible 10 and startPosition 12 give child 2.
        CellItemView view = (CellItemView) getChildAt(startPosition - getFirstVisiblePosition());
        if (view == null)
            return;

        //不能拖动
        if (view.isAdd()) {
            return;
        }

        hideDropItem();

        isMoving = false;

        view.setEdit(true);

        int x = (int) view.getX();
        int y = (int) view.getY();

        // Must be true before any ACTION_MOVE, because onTouchEvent forwards moves only while it
        // is set.
        mDrag = true;
        mDragController.startDrag(view, view.getLeft(), view.getTop());

        ((CellAdapter) getAdapter()).setHoldPosition(num);

        LogUtils.i("", "long press:" + x + ":" + y);
    }


    /**
     * Finishes a drag: stops any scroll loop, clears the drag flag, shows the drop item again and
     * refreshes the adapter so the cells redraw from data.
     */
    public void onDragEnd() {

        CellAdapter adapter = ((CellAdapter) getAdapter());

        cancelScroll();
        mDrag = false;
        adapter.showDropItem(true);
        adapter.notifyDataSetChanged();

        mScrolling = false;
    }

    /**
     * Ends the drag on release. When the target slot is on screen, its top is shifted by the
     * view's scroll offset to get a screen coordinate; otherwise -1, -1 tells the DragController
     * there is no drop position.
     */
    private void stopDrag() {

        int[] pos = getDropPos();
        if (pos == null) {
            mDragController.stopDrag(-1, -1);
        } else {
            int y = getScrollY();
            mDragController.stopDrag(pos[0], pos[1] - y);
        }

        LogUtils.i("", "stopDrag");
    }

    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    // Centers the columns horizontally by padding both sides
    private void computePaddingEx() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int columns;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            columns = PORT_NUM;
        } else {
            columns = LAND_NUM;
        }
        // Cell width in dp assumes a 360 dp reference width minus 4 dp on each side of every cell,
        // with integer division: portrait gives (360 - 40) / 5 = 64 dp, landscape gives (360 - 56)
        // / 7 = 43 dp.
        int cellWidth = DisplayManager.dipToPixel((360 - columns * 2 * 4) / columns);
        int padding = (dm.widthPixels - cellWidth * columns) / 2;
        int top = DisplayManager.dipToPixel(10);
        // If the screen is narrower than all the cells together, a fixed 12 dp side padding is
        // used instead.
        if (padding <= 0) {
            padding = DisplayManager.dipToPixel(12);
        }
        setPadding(padding, top, padding, DisplayManager.dipToPixel(0));
    }

    public CellLayer(final Context context, AttributeSet defStyle) {
        this(context, defStyle, 0);
    }

    public CellLayer(Context context) {
        this(context, null);
    }

    /**
     * The column count follows the orientation at creation time; later rotations are handled in
     * onConfigurationChanged.
     */
    public CellLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //垂直滚动条
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength(DisplayManager.dipToPixel(10));
        setVerticalScrollBarEnabled(false);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setNumColumns(LAND_NUM);
        } else {
            setNumColumns(PORT_NUM);
        }

        setSelector(R.drawable.gridback);

        // Taps are ignored during drag or edit mode. Otherwise the tapped view dims to half
        // opacity for 400 ms, and the position is mapped through getIndex before it reaches the
        // touch listener, which must be set by then.
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //拖动状态
                if (mDrag == true) {
                    return;
                }
                //编辑状态，只能删除，不能登陆
                if (mEdit) {
                    return;
                }

                view.setAlpha(0.5f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.setAlpha(1);
                    }
                }, 400);

                int pos = ((CellAdapter) getAdapter()).getIndex(position);

                mTouchListenr.onCellTouch(pos);

            }
        });


        // Returning true consumes the long press so no click follows. Edit mode is switched on
        // before the drag starts, so the adapter is already in edit state.
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                setEdit(true);
                startDrag(position);
                return true;

            }
        });

    }


    public void setFixedNum(int num) {
        mFixedNum = num;
    }

    protected void adjustItemNum() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setNumColumns(LAND_NUM);
        } else {
            setNumColumns(PORT_NUM);
        }
    }

    /**
     * Resets the column count for the new orientation and refreshes the adapter so the cells are
     * laid out again.
     */
    protected void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setNumColumns(LAND_NUM);
        } else {
            setNumColumns(PORT_NUM);
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {


        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            // DOWN stores the touch origin, and DragController.onDrag receives offsets from it;
            // for example, a down at (100, 200) and a move to (130, 180) give (30, -20).
            case MotionEvent.ACTION_DOWN:
                mInitX = x;
                mInitY = y;
                mTouch = true;
                mToBeAdjusting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrag) {
                    // A finger above the grid is treated as y = 0, so the target lookup uses the
                    // top row and checkShouldScroll still sees the top edge zone.
                    if (y < 0) {
                        y = 0;
                    }
                    mDragController.onDrag(x-mInitX, y-mInitY);

                    onMove(x, y);
                    checkShouldScroll((int) y);
                }

                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mTouch = false;
                if (mDrag) {
                    stopDrag();
                }
                break;
            default:
                break;
        }
        // Events always go on to the grid as well, so normal scrolling and click and long-click
        // detection keep working.
        return super.onTouchEvent(ev);
    }


    public void resumeEdit() {
        setEdit(false);

    }

    public void setDrag(int num) {
        stopPosition = num;
        dragPosition = num;
        startPosition = num;
    }

    /**
     * Picks the target slot under (fx, fy) and slides each cell between the drag slot and the
     * target one step toward the vacated slot. It does nothing while the adapter still marks a
     * previous slide as moving, or while the edge scroll loop runs.
     */
    public void onMove(float fx, float fy) {
        LogUtils.i("", "onMove:" + fx + ":" + fy);


        final CellAdapter adapter = ((CellAdapter) getAdapter());

        if (adapter.getMove()) {
            LogUtils.i("drag", "moving...");
            scrollTo(0, 0);
            return;
        }

        if (mScrolling) {
            LogUtils.i("drag", "scrolling return");
            adapter.setMove(false);
            return;
        }

        nColumns = getNumColumns();

        int point = pointToPosition((int) fx, (int) (fy));
        // A point on no cell, or on the dragged slot, keeps the previous target. The exception is
        // a finger to the right of the lower half of the last visible cell, or below it, which
        // targets the last visible position.
        if (point != -1 && point != dragPosition) {
            stopPosition = point;
        } else {
            ViewGroup lastViewGroup = (ViewGroup) getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
            if (lastViewGroup != null) {
                //如果最后一个已经有元素了

                if((fx > lastViewGroup.getRight() && fy > lastViewGroup.getTop() + lastViewGroup.getHeight() / 2) || fy > lastViewGroup.getBottom()) {
                    stopPosition = getLastVisiblePosition();
                }
            }

        }

        //固定的
        if (stopPosition < mFixedNum) {
            stopPosition = mFixedNum;
        }

        // Only on-screen cells can animate, so when the dragged item has scrolled out of view,
        // counting starts from the visible edge: the first visible position when the item is
        // above, or one past the last visible position when it is below.
        int tempdrag = startPosition;
        if(startPosition < getFirstVisiblePosition()) {
            tempdrag = getFirstVisiblePosition();
        } else if(startPosition > getLastVisiblePosition()) {
            tempdrag = getLastVisiblePosition() + 1;
        }

        if (dragPosition != tempdrag) {
            dragPosition = tempdrag;
        }

        //判断方向
        int num = stopPosition - dragPosition;

        LogUtils.i("", "onMove num:"+num);

        if(num != 0) {
            adapter.setMove(true);

            int max = Math.abs(num);
            LogUtils.i("drag", "dragtest " + stopPosition + ":" + dragPosition + ":" + max);

            for(int i = 0; i < max; i++) {
                int newDragPos = 0;
                float Xoffset = 0;
                float Yoffset = 0;

                // Offsets are in multiples of the cell's own size. With 5 columns, a step from
                // slot 4 to 5 crosses rows 0 and 1, so cell 5 gets Xoffset 4 and Yoffset -1 and
                // slides from the start of row 1 to the end of row 0. A step from slot 2 to 3
                // gives Xoffset -1, one cell left.
                if(num > 0) {
                    newDragPos = dragPosition + 1;
                    if(dragPosition / nColumns == newDragPos / nColumns) {
                        Xoffset = -1;
                    }else {
                        Xoffset = nColumns - 1;
                    }
                    if(dragPosition / nColumns != newDragPos / nColumns) {
                        Yoffset = -1;
                    }
                } else {

                    // Mirrors the forward case: a cell in the same row moves one to the right, and
                    // a cell at the end of the previous row moves to the start of the next row
                    // (Xoffset -(nColumns - 1), Yoffset 1).
                    newDragPos = dragPosition - 1;
                    if(dragPosition / nColumns == newDragPos / nColumns) {
                        Xoffset = 1;
                    }else {
                        Xoffset = -(nColumns - 1);
                    }
                    if(dragPosition / nColumns != newDragPos / nColumns) {
                        Yoffset = 1;
                    }
                }

                ViewGroup viewGroup = (ViewGroup) getChildAt(newDragPos - getFirstVisiblePosition());
                // If the next cell is off screen, the walk stops and the moving flag is cleared so
                // a later move can try again.
                if(viewGroup == null) {
                    LogUtils.i("drag", "onInvalid:" + newDragPos);
                    adapter.setMove(false);
                    return;//invalid
                }
                Animation animation = getMoveAnimation(Xoffset, Yoffset);
                viewGroup.clearAnimation();
                viewGroup.startAnimation(animation);
                LogUtils.i("drag", "startAnimation...");
                dragPosition = newDragPos;
                if (dragPosition == stopPosition) {
                    LastAnimationID = animation.toString();
                }

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            LogUtils.i("drag", "onAnimationStart...");
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            String aniID = animation.toString();
                            LogUtils.i("drag", "onAnimationEnd...");
                            // Only the final animation changes the data: the adapter exchanges
                            // startPosition and stopPosition, and the new slot becomes the start
                            // for the next move. Because fillAfter is false, each slid view
                            // returns to its layout spot when its animation ends.
                            if (aniID.equalsIgnoreCase(LastAnimationID)) {
                                adapter.exchange(startPosition, stopPosition);
                                startPosition = stopPosition;
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
            }

        }

    }

    /**
     * Removes the item at position with animation. The item's view is hidden, each later on-screen
     * cell slides back one slot, and when the last slide ends the adapter deletes the item and the
     * edit listener receives it. Example with 5 columns, first visible 0, 8 children and position
     * 2: stopPosition is 7 and num is 5, so cells 3 and 4 move left, cell 5 moves to the end of
     * row 0, and cells 6 and 7 move left.
     */
    public void onDelete(int position) {

        nColumns = getNumColumns();

        final CellAdapter adapter = ((CellAdapter) getAdapter());

        //如果在删除的过程中
        if (adapter.getDelete()) {
            LogUtils.i("drag", "deleting...");
            return;
        }

        startPosition = position;
        dragPosition = position;

        //删除的不显示
        CellLayer lay = this;
        ViewGroup cellAdd = (ViewGroup) lay.getChildAt(position - getFirstVisiblePosition());
        cellAdd.setVisibility(View.INVISIBLE);

        // stopPosition is the adapter position of the last attached child; lastPos is capped at
        // one past the last visible position so only on-screen cells are walked.
        stopPosition = getChildCount() + getFirstVisiblePosition() - 1;
        int lastPos = stopPosition;
        if(lastPos > getLastVisiblePosition()) {
            lastPos = getLastVisiblePosition() + 1;
        }
        LogUtils.i("drag", "onDelete start "+lastPos + ":"+startPosition);

        //判断方向
        int num = lastPos - startPosition;
        if(num != 0) {
            adapter.setDelete(true);
            int max = Math.abs(num);

            for(int i = 0; i < max; i++) {
                int newDragPos = 0;
                float Xoffset = 0;
                float Yoffset = 0;

                if(num > 0) {
                    newDragPos = dragPosition + 1;
                    if(dragPosition / nColumns == newDragPos / nColumns) {
                        Xoffset = -1;
                    }else {
                        Xoffset = nColumns - 1;
                    }
                    if(dragPosition / nColumns != newDragPos / nColumns) {
                        Yoffset = -1;
                    }
                } else {

                    newDragPos = dragPosition - 1;
                    if(dragPosition / nColumns == newDragPos / nColumns) {
                        Xoffset = 1;
                    }else {
                        Xoffset = -(nColumns - 1);
                    }
                    if(dragPosition / nColumns != newDragPos / nColumns) {
                        Yoffset = 1;
                    }
                }

                LogUtils.i("drag", "onDelete for " + stopPosition + ":"+newDragPos);
                ViewGroup viewGroup = (ViewGroup) getChildAt(newDragPos - getFirstVisiblePosition());
                Animation animation = getMoveAnimation(Xoffset, Yoffset);
                viewGroup.startAnimation(animation);
                dragPosition = newDragPos;
                if (dragPosition == stopPosition) {
                    LastAnimationID = animation.toString();
                }

                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            String aniID = animation.toString();
                            LogUtils.i("", "animaionID start:" + aniID);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            String aniID = animation.toString();
                            LogUtils.i("", "animaionID end:" + aniID);
                            if (aniID.equalsIgnoreCase(LastAnimationID)) {
                                // The deletion and the listener call are posted to run after
                                // onAnimationEnd returns, not inside it.
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CellItemInfo cellItemInfo = adapter.delete(startPosition);

                                        startPosition = stopPosition;

                                        mEditListener.onCellDelete(cellItemInfo);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
            }
        }else {
            // When the deleted item already sits in the last slot nothing needs to slide, so it is
            // removed and reported at once.
            CellItemInfo cellItemInfo = adapter.delete(startPosition);
            mEditListener.onCellDelete(cellItemInfo);
        }


    }

    /**
     * Starts the edge scroll loop downward for a positive num and upward for a negative one; zero
     * only sets mShouldScroll. A call while the loop is running is ignored.
     */
    public void startScroll(int num) {

        //已经在滚动
        if (mScrolling) {
            return;
        }

        mShouldScroll = true;

        if (num > 0) {
            doScrollDown();
        } else if (num < 0) {
            doScrollUp();
        }

    }

    public void cancelScroll() {

        mShouldScroll = false;

    }


    /**
     * One step of the downward loop. While mShouldScroll is set and the grid can still scroll
     * down, it scrolls 100 dp over 300 ms, pins the view's own scroll offset to 0 and schedules
     * itself again in 100 ms. Once scrolling is cancelled or the end is reached, mScrolling is
     * cleared, so onMove resumes and startScroll accepts new requests.
     */
    private void doScrollDown() {
        if (!mShouldScroll) {
            mScrolling = false;
            return;
        }

        if (canScrollVertically(1)) {
            //向上拉一个格
            smoothScrollBy(DisplayManager.dipToPixel(100), SCROLL_DURATION);

            if(getScrollY() > 0) {
                LogUtils.e("", "scroll down y:"+getScrollY());
                scrollTo(0, 0);
            }

            mScrollHandler.postDelayed(mScrollDownRunnale, 100);
            mScrolling = true;
        } else {
            mScrolling = false;
        }

    }

    /**
     * Upward counterpart of doScrollDown, with the same stop conditions and 100 ms repost.
     */
    private void doScrollUp() {
        LogUtils.i("", "scroll up");

        if (!mShouldScroll) {
            mScrolling = false;
            return;
        }

        if(canScrollVertically(-1)) {
            LogUtils.e("", "can scroll up");
            if(getScrollY() > 0) {
                LogUtils.e("", "scroll up y:"+getScrollY());
                scrollTo(0, 0);
            }
            smoothScrollBy(-DisplayManager.dipToPixel(100), SCROLL_DURATION);
            mScrollHandler.postDelayed(mScrollUpRunnale, 100);
            mScrolling = true;
        }
        else {
            LogUtils.e("", "can scroll up not");
            mScrolling = false;
        }

    }

    public void hideDropItem() {
        CellAdapter adapter = ((CellAdapter) getAdapter());
        adapter.showDropItem(false);
    }


    /**
     * Offsets are RELATIVE_TO_SELF, so 1 means one cell width or height. The view starts at its
     * layout spot, the animation lasts SCROLL_DURATION, and the view is not kept at the end
     * position.
     */
    public Animation getMoveAnimation(float moveX, float moveY) {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, moveX, Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, moveY);

        translateAnimation.setFillAfter(false);
        translateAnimation.setDuration(SCROLL_DURATION);

        return translateAnimation;
    }


    /**
     * Within mScrollUpArea of the top the grid scrolls up, within mScrollDownArea of the bottom it
     * scrolls down, and anywhere else the loop is cancelled; both zones are converted with
     * DisplayManager.dipToPixel.
     */
    void checkShouldScroll(int y) {

        LogUtils.e("", "checkShouldScroll:" + y + ":" + getHeight());

        if (y < DisplayManager.dipToPixel(mScrollUpArea)) {
            startScroll(-1);
        } else if (y > getHeight() - DisplayManager.dipToPixel(mScrollDownArea)) {
            startScroll(1);
        } else {
            cancelScroll();
        }
    }

    /**
     * Returns the layout left and top of the target slot's child, or null when stopPosition is not
     * on screen.
     */
    public int[] getDropPos() {

        int[] pos = new int[2];

        ViewGroup lastViewGroup = (ViewGroup) getChildAt(stopPosition - getFirstVisiblePosition());

        if (lastViewGroup == null) {
            return null;
        }

        pos[0] = lastViewGroup.getLeft();
        pos[1] = lastViewGroup.getTop();


        LogUtils.i("", "getDropPos:" + pos[0] + ":" + pos[1]);
        return pos;
    }

    /**
     * Switches edit mode here, in the edit listener and in the adapter, then redraws; the edit
     * listener and the adapter must both be set first.
     */
    public void setEdit(boolean b) {
        mEdit = b;
        mEditListener.onCellEdit(b);

        CellAdapter adapter = (CellAdapter) getAdapter();
        adapter.setEdit(b);
        adapter.notifyDataSetChanged();
    }

    public int getFixedNum() {
        return mFixedNum;
    }
    public CellLayer getDragGrid() {
        return this;
    }
}
