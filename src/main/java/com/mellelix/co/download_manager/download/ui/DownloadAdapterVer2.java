/*
 * Binds rows of a download-list cursor to DownloadItem views. The constructor resolves column
 * indexes once. newView inflates the row layout and hands it the selection listener. bindView
 * reads the current row to fill in the title, speed, progress percent, status text and icons,
 * sizes and checkbox state. Status codes 1, 2, 4, 8 and 16 drive both the status string and the
 * icon images. Taps on the status icon report the row position through OnClickButtonCallBack, and
 * taps on the clear icon report the download id.
 */
package com.mellelix.co.download_manager.download.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelix.co.R;
import com.mellelix.co.download_manager.download.callback.OnClickButtonCallBack;
import com.mellelix.co.download_manager.utils.Utils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DownloadAdapterVer2 extends CursorAdapter {
  private Context mContext;
  private Cursor mCursor;
  private Resources mResources;
  private DownloadItem.DownloadSelectListener mDownloadSelectionListener;

  /**
   * Column indexes are resolved once in the constructor and every later read uses them, so any
   * cursor this adapter reads must keep the same column layout.
   */
  private final int mIdColumnId;
  private final int mIdByteRead;
  private final int mTitleColumnId;
  private final int mStatusColumnId;
  private final int mReasonColumnId;
  private final int mTotalBytesColumnId;
  private final int mCurrentBytesColumnId;
  private final int mMediaTypeColumnId;
  private final int mDateColumnId;
   private final int mStartTime ;

  private DateFormat mDateFormat;
  private DateFormat mTimeFormat;
  private LayoutInflater inflater;
  private OnClickButtonCallBack onClickButtonCallBack;

  public DownloadAdapterVer2(Context context, Cursor cursor, DownloadItem.DownloadSelectListener downloadSelectionListener, OnClickButtonCallBack onClickButtonCallBack) {
    super(context, cursor);
    inflater = LayoutInflater.from(context);
    mContext = context;

    mCursor = cursor;
    mResources = context.getResources();
    mDownloadSelectionListener = downloadSelectionListener;
    mDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
    mTimeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

    // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so
    // construction fails at once rather than at bind time.
    mIdColumnId = mCursor.getColumnIndexOrThrow("_id");
    mIdByteRead = mCursor.getColumnIndexOrThrow("byte_read");
    mTitleColumnId = mCursor.getColumnIndexOrThrow("title");
    mStatusColumnId = mCursor.getColumnIndexOrThrow("status");
    mReasonColumnId = mCursor.getColumnIndexOrThrow("reason");
    mTotalBytesColumnId = mCursor.getColumnIndexOrThrow("total_size");
    mCurrentBytesColumnId = mCursor.getColumnIndexOrThrow("bytes_so_far");
    mStartTime = mCursor.getColumnIndexOrThrow("time_run_n");
    mMediaTypeColumnId = mCursor.getColumnIndexOrThrow("media_type");
    mDateColumnId = mCursor.getColumnIndexOrThrow("last_modified_timestamp");
    this.onClickButtonCallBack = onClickButtonCallBack;
  }

  /**
   * Picks the format by comparing the row's last-modified time with local midnight: an entry from
   * yesterday shows a short date, while one from earlier today shows only a short time.
   */
  private String getDateString() {
    Date lastModDate = new Date(mCursor.getLong(mDateColumnId));
    if (lastModDate.before(getStartOfToday())) {
      return mDateFormat.format(lastModDate);
    } else {
      return mTimeFormat.format(lastModDate);
    }
  }

  /**
   * Negative sizes render as empty text, so an unknown total of -1 with 512 bytes read shows only
   * the current size followed by a slash.
   */
  private String getSizeText(long reported) {
    if (reported >= 0) {
      return Formatter.formatShortFileSize(mContext, reported);
    } else {
      return "";
    }
  }

  /**
   * Truncates the current local time to 00:00:00.000 of the same day in the default time zone.
   */
  private Date getStartOfToday() {
    Calendar today = new GregorianCalendar();
    today.set(Calendar.HOUR_OF_DAY, 0);
    today.set(Calendar.MINUTE, 0);
    today.set(Calendar.SECOND, 0);
    today.set(Calendar.MILLISECOND, 0);
    return today.getTime();
  }

  /**
   * Maps a status code to a string resource, and for status 4 it also reads the reason column of
   * the current row. Any code other than 1, 2, 4, 8 or 16 throws, which makes bindView fail for
   * that row.
   */
  private int getStatusStringId(int status) {
    switch (status) {
      // pending, running
      case 1:
      case 2: {
        return R.string.download_running;
      }

      // paused; reason 3 means queued
      case 4: {
        int reason = mCursor.getInt(mReasonColumnId);
        if (reason != 3) {
          return R.string.download_paused;
        } else {
          return R.string.download_queued;
        }
      }

      // success
      case 8: {
        return R.string.download_success;
      }

      // failed
      case 16: {
        return R.string.download_error;
      }

      default: {
        throw new IllegalStateException("Unknown status: " + mCursor.getInt(mStatusColumnId));
      }

    }
  }

  /**
   * Hides the row icon first and returns there when the media type is null. Otherwise it asks the
   * package manager for default activities that view a file of that type.
   */
  private void retrieveAndSetIcon(View view) {
    String mimetype = mCursor.getString(mMediaTypeColumnId);


    ImageView iconImageView = (ImageView) view.findViewById(R.id.download_icon);
    iconImageView.setVisibility(View.GONE);
    if (mimetype == null) {
      return;
    }
    Intent mimetypeQuery = new Intent(Intent.ACTION_VIEW);
    mimetypeQuery.setDataAndType(Uri.fromParts("file", "", null), mimetype);
    mContext.getPackageManager().
        queryIntentActivities(mimetypeQuery, PackageManager.MATCH_DEFAULT_ONLY);
  }

  private void setTextButton(View view, int id, String text) {
    Button view1 = (Button) view.findViewById(id);
    view1.setText(text);
  }

  private void setTextForView(View view, int id, String text) {
    TextView view1 = (TextView) view.findViewById(id);
    view1.setText(text);
  }

  /**
   * Reads fields from mCursor at its current position, which CursorAdapter has already moved to
   * the row being bound. Views that are not DownloadItem are left untouched.
   */
  public void bindView(View view, Cursor cursor) {
    if (!(view instanceof DownloadItem)) {
      return;
    }
    final long id = mCursor.getLong(mIdColumnId);
    DownloadItem item = (DownloadItem) view;
    item.setDownloadId(id);
    final ImageView iconImageView = (ImageView) view.findViewById(R.id.download_icon);

    String title = mCursor.getString(mTitleColumnId);
    long totalSize = mCursor.getLong(mTotalBytesColumnId);
    long currentSize = mCursor.getLong(mCurrentBytesColumnId);
    long startTime = mCursor.getLong(mStartTime);
    String typeDrawable = mCursor.getString(mMediaTypeColumnId);

    //speed
    String speed = Utils.convertFileSize((int) mCursor.getLong(mIdByteRead));
    String keyByte = speed + "K/s";

    int status = mCursor.getInt(mStatusColumnId);

    // An empty title falls back to the missing_title string.
    setTextForView(view, R.id.download_title, title.length() == 0 ? mResources.getString(R.string.missing_title) : title);
    setTextForView(view, R.id.download_speed, keyByte);
    //get percent
    int percent = getProgressValue(totalSize, currentSize);
    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
    TextView tvSpeed = (TextView) view.findViewById(R.id.download_speed);

    ImageView imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
    ImageView imgClear = (ImageView) view.findViewById(R.id.imgClear);
    // The row position is stored as a tag and read back when the tap happens, so the callback gets
    // the position from the last bind of this recycled view.
    imgStatus.setTag(cursor.getPosition());
    imgStatus.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickButtonCallBack.onClickbutton((Integer) imgStatus.getTag());
      }
    });
    // The listener captures this row's id, and each bind replaces the previous listener, so a
    // recycled view reports the id of the row it currently shows.
    imgClear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickButtonCallBack.onClickDelete(id);
      }
    });
    progressBar.setProgress(percent);
    // Finished (8) and failed (16) downloads hide the progress bar, and every other status shows
    // it. The speed text is hidden in both branches.
    switch (status) {
      case 16:
      case 8:
        progressBar.setVisibility(View.GONE);
        tvSpeed.setVisibility(View.GONE);
        break;
      default:
        progressBar.setVisibility(View.VISIBLE);
        tvSpeed.setVisibility(View.GONE);
        break;
    }
    // Statuses without a case keep whatever image the view already had.
    switch (status) {
      case 4:
      case 1:
        imgStatus.setImageResource(R.drawable.baseline_stop_white_24dp);
        break;
      case 2:
        imgStatus.setImageResource(R.drawable.baseline_pause_white_24dp);
        break;
      case 8:
        imgStatus.setImageResource(R.drawable.baseline_check_circle_white_24dp);
        break;
      case 16:
        imgStatus.setImageResource(R.drawable.baseline_error_white_24dp);
        break;
    }
    setTextForView(view, R.id.download_progress_text, percent + "%");
    setTextForView(view, R.id.status_text, mResources.getString(getStatusStringId(status)));
    // Although the view id names a date, this view shows the current size over the total size.
    setTextForView(view, R.id.last_modified_date, getSizeText(currentSize) + "/" + getSizeText(totalSize));

    final CheckBox checkBox = (CheckBox) view.findViewById(R.id.download_checkbox);
    checkBox.setChecked(mDownloadSelectionListener.isDownloadSelected(id));
  }

  /**
   * Returns an integer percentage of downloaded bytes, and a total of -1 means unknown and yields
   * 0. For example, 512 of 2048 bytes gives 51200 / 2048 = 25. A total of 0 makes the long
   * division throw ArithmeticException, which is caught and returned as 0.
   */
  public int getProgressValue(long bytesTotal, long downloadedByte) {
    if (bytesTotal == -1) {
      return 0;
    } else {
      try {
        return (int)(downloadedByte * 100 / bytesTotal);
      } catch (ArithmeticException e){
        return 0;
      }

    }

  }

    /**
     * Inflates the row without a parent, so no parent layout params are applied. The selection
     * listener is attached once per new view, while bindView sets the id and checkbox state for
     * each row.
     */
    public View newView() {
        DownloadItem downloadItem = (DownloadItem) LayoutInflater.from(mContext).inflate(R.layout.download_list_item, null);
        downloadItem.setSelectListener(mDownloadSelectionListener);
        return downloadItem;
    }



    /**
     * Ignores the framework arguments and delegates to newView().
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return newView();
    }

    /**
     * Forwards to the two-argument bindView, which has no Context parameter.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bindView(view, cursor);
    }


}
