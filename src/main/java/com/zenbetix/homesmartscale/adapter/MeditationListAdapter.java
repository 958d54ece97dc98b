/*
 * Shows meditation titles as expandable groups. Each child row holds a play button, a seek bar and
 * elapsed and total time labels for streaming one audio track. All rows share one static
 * MediaPlayer. getChildView puts the group's track path on the button's tag, and the click
 * listener sets that source, prepares it asynchronously and, once prepared, clicks the button
 * again to start or pause. While the track plays, updateProgress reposts itself on a Handler every
 * 500 ms to move the seek bar and the elapsed label, and touching the seek bar seeks the player.
 * The view fields are overwritten by each child bind, so listeners that read them act on the row
 * bound last.
 */
package com.zenbetix.homesmartscale.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbetix.homesmartscale.R;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MeditationListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private List<String> groups;
	/**
	 * Children are keyed by group title, so getChild and getChildrenCount look up the title at the
	 * group position first.
	 */
	private HashMap<String, List<String>> children;
	/**
	 * Track length in milliseconds, read after each toggle and used for both the seek mapping and
	 * the progress percentage.
	 */
	private int duration;
	private String currentDurationText;
	private String totalDurationText;
	/**
	 * Reassigned on every child bind. The click and completion listeners read it when they fire,
	 * not when they were created.
	 */
	private ImageView playButton;
	private TextView currentDurationView;
	private final Handler handler = new Handler();
	/**
	 * Group position whose header is drawn in italic.
	 */
	private final int italicGroupPosition = 10;
	/**
	 * A single player shared by every row and every adapter instance, so a new data source is
	 * accepted only while the player is idle.
	 */
	public static MediaPlayer player = new MediaPlayer();
	/**
	 * Set on the first start; the pause branch in onClick runs only once this is true.
	 */
	private boolean started = false;
	private TextView totalDurationView;

	public MeditationListAdapter(Context context, List<String> groups,
			HashMap<String, List<String>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.children.get(this.groups.get(groupPosition)).get(
				childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, matching hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final String childText = (String) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.meditate_exp_list_item,
					null);
		}

		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblListItem);
		// Kept as a final local rather than a field, so each row's listeners update that row's own
		// seek bar.
		final SeekBar seekBar = (SeekBar) convertView.findViewById(R.id.sbar);
		playButton = (ImageView) convertView.findViewById(R.id.imgPlay);
		totalDurationView = (TextView) convertView
				.findViewById(R.id.lblTotalDuration);
		currentDurationView = (TextView) convertView
				.findViewById(R.id.lblCurrentDuration);
		// Range 0 to 99. updateProgress writes percentages into it, and the touch handler reads it
		// back as a percentage of the duration.
		seekBar.setMax(99);
		seekBar.setProgress(0);
		seekBar.setSecondaryProgress(0);
		currentDurationView.setText("00:00");
		totalDurationView.setText("00:00");
		playButton.setEnabled(true);

		txtListChild.setText(childText);

		// Groups 0 to 9 each get a distinct track path on the button's tag, and the click handler
		// reads it back from there.
		if (groupPosition == 0) {
			playButton
					.setTag("https://media.example/Audio/BeCalm.mp3");
		}
		if (groupPosition == 1) {
			playButton
					.setTag("https://media.example/Audio/0.mp3");
		}
		if (groupPosition == 2) {
			playButton
					.setTag("https://media.example/Audio/1.mp3");
		}
		if (groupPosition == 3) {
			playButton
					.setTag("https://media.example/Audio/2.mp3");
		}
		if (groupPosition == 4) {
			playButton
					.setTag("https://media.example/Audio/3.mp3");
		}
		if (groupPosition == 5) {
			playButton
					.setTag("https://media.example/Audio/4.mp3");
		}
		if (groupPosition == 6) {
			playButton
					.setTag("https://media.example/Audio/5.mp3");
		}
		if (groupPosition == 7) {
			playButton
					.setTag("https://media.example/Audio/6.mp3");
		}
		if (groupPosition == 8) {
			playButton
					.setTag("https://media.example/Audio/7.mp3");
		}
		if (groupPosition == 9) {
			playButton
					.setTag("https://media.example/Audio/8.mp3");
		}

		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				try {

					// The tag's prefix is replaced with the media.base.url system property when
					// that is set; otherwise the path is left as it is.
					MeditationListAdapter.player.setDataSource(v.getTag()
							.toString().replace("https://media.example/", System.getProperty("media.base.url", "https://media.example/")));

					// The stream is prepared off the UI thread, the button off until it is ready. Then
					// the same tap runs again, setDataSource throws as above, and the toggle below
					// starts the track.
					MeditationListAdapter.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							v.setEnabled(true);
							v.performClick();
						}
					});
					v.setEnabled(false);
					MeditationListAdapter.player.prepareAsync();
					return;

				} catch (Exception e) {
				}

				// A player that is not playing starts and shows the pause icon. A playing player
				// that was started here pauses and shows the play icon.
				if (!MeditationListAdapter.player.isPlaying()) {

					started = true;

					MeditationListAdapter.player.start();
					playButton.setImageResource(R.drawable.pause_white);

				}
				else if (MeditationListAdapter.player.isPlaying() && started) {

					MeditationListAdapter.player.pause();
					playButton.setImageResource(R.drawable.play_white);
				} else {
					MeditationListAdapter.player.stop();
				}

				// The buffering percentage, from 0 to 100, goes into this row's secondary
				// progress.
				MeditationListAdapter.player
						.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {

							@Override
							public void onBufferingUpdate(MediaPlayer mp,
									int percent) {

								seekBar.setSecondaryProgress(percent);

							}

						});

				// Formatted as mm:ss with minutes not capped at 60; for example, 185000 ms gives
				// "03:05".
				duration = MeditationListAdapter.player.getDuration();

				totalDurationText = String.format(
						"%02d:%02d",

						TimeUnit.MILLISECONDS.toMinutes(duration),

						TimeUnit.MILLISECONDS.toSeconds(duration)
								- TimeUnit.MINUTES
										.toSeconds(TimeUnit.MILLISECONDS
												.toMinutes(duration)));

				totalDurationView.setText(totalDurationText);

				updateProgress(seekBar);
			}
		});

		seekBar.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (MeditationListAdapter.player.isPlaying()) {
					// duration / 100 is integer division done before multiplying: 123456 ms at
					// progress 50 gives 1234 * 50 = 61700 ms.
					int progress = (int) (duration / 100 * seekBar
							.getProgress());

					MeditationListAdapter.player.seekTo(progress);

					// Minutes and seconds, as the total duration label. For example, 74000 ms is
					// shown as "01:14".
					currentDurationText = String.format(
							"%02d:%02d",
							TimeUnit.MILLISECONDS.toMinutes(progress),
							TimeUnit.MILLISECONDS.toSeconds(progress)
									- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
											.toMinutes(progress)));

					currentDurationView.setText(currentDurationText);
				}
				// Returning false lets the SeekBar still handle the touch itself.
				return false;
			}
		});

		// Set again on every bind, so the last bind's listener replaces earlier ones on the shared
		// player. On completion it rewinds to 0, clears the elapsed label and restores the play
		// icon.
		MeditationListAdapter.player
				.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						currentDurationView.setText("00:00");
						MeditationListAdapter.player.seekTo(0);
						playButton.setImageResource(R.drawable.play_white);
					}
				});

		return convertView;
	}

	private void updateProgress(final SeekBar seekBar) {

		// Percentage played; for example, 30000 of 120000 ms gives 25.
		seekBar.setProgress((int) (((float) MeditationListAdapter.player
				.getCurrentPosition() / duration) * 100));

		long timeElapsed = MeditationListAdapter.player.getCurrentPosition();

		// Unlike the total label, minutes here wrap at the hour: 3725000 ms gives 62 - 60 minutes
		// and 5 seconds, shown as "02:05".
		currentDurationText = String
				.format("%02d:%02d",
						TimeUnit.MILLISECONDS.toMinutes(timeElapsed)
								- TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
										.toHours(timeElapsed)),
						TimeUnit.MILLISECONDS.toSeconds(timeElapsed)
								- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
										.toMinutes(timeElapsed)));

		// The chain stops by itself, because once the player isn't playing no further update is
		// posted.
		if (MeditationListAdapter.player.isPlaying()) {

			Runnable progressUpdate = new Runnable() {

				public void run() {
					updateProgress(seekBar);

					// currentDurationText was just set by the nested updateProgress call, so the
					// label shows the newest position.
					currentDurationView.setText(currentDurationText);
				}
			};

			handler.postDelayed(progressUpdate, 500);
		}
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		return this.children.get(this.groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		String headerTitle = (String) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.meditate_exp_list_group,
					null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);

		// The italic typeface is applied only to the group at that position.
		if (groupPosition == italicGroupPosition) {

			lblListHeader.setTypeface(null, Typeface.ITALIC);

		}

		lblListHeader.setText(headerTitle);
		// getDimension already returns pixels, so the unit is PX to avoid scaling the size twice.
		lblListHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
				.getResources().getDimension(
						R.dimen.meditation_header_list_text_size));

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
