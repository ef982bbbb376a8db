/*
 * Shows the seek overlay for one gesture: onStart fills the text and shows it, onUpdate refreshes
 * the text, and onFinish hides it. Positive offsets read as forward and negative as rewind. The
 * two arrow colours are rewritten only when the direction changes.
 */
package fentedex.privacy.antivirus.privatebrowsing.video;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrilin.security.app.R;

public class VideoSeekHint implements VideoTouchHandler.VideoControlListener {
  private View seekLayout;
  private TextView hintText;
  private TextView forwardView;
  private TextView rewindView;

  /**
   * Last non-zero direction, 1 or -1. It keeps colour changes to direction switches and picks the
   * wording for a zero offset.
   */
  private int seekDirection = 1;

  public VideoSeekHint(ViewGroup container) {
    seekLayout = container.findViewById(R.id.video_seek_layout);
    hintText = container.findViewById(R.id.video_seek_text);
    forwardView = container.findViewById(R.id.video_seek_forward);
    rewindView = container.findViewById(R.id.video_seek_rewind);
  }

  /**
   * For example, after forward seeks, -12 gives the rewind text with 12, swaps the colours and
   * sets -1. A following 0 gives the rewind text with 0.
   */
  private void updateSeekHint(int position) {
    Context context = seekLayout.getContext();
    Resources res = context.getResources();

    if (position > 0) {
      hintText.setText(context.getString(R.string.pb_playback_forward_hint, position));

      if (seekDirection < 0) {
        forwardView.setTextColor(res.getColor(R.color.pb_video_seek_color_normal));
        rewindView.setTextColor(res.getColor(R.color.pb_video_seek_color_translucent));

        seekDirection = 1;
      }
    } else if (position < 0) {
      hintText.setText(context.getString(R.string.pb_playback_rewind_hint, -position));

      if (seekDirection > 0) {
        forwardView.setTextColor(res.getColor(R.color.pb_video_seek_color_translucent));
        rewindView.setTextColor(res.getColor(R.color.pb_video_seek_color_normal));

        seekDirection = -1;
      }
    } else {
      // A zero offset keeps the wording of the last direction and leaves the colours unchanged.
      if (seekDirection > 0) {
        hintText.setText(context.getString(R.string.pb_playback_forward_hint, position));
      } else {
        hintText.setText(context.getString(R.string.pb_playback_rewind_hint, position));
      }
    }
  }

  @Override
  public void onStart(int position) {
    updateSeekHint(position);
    seekLayout.setVisibility(View.VISIBLE);
  }

  @Override
  public void onUpdate(int position) {
    updateSeekHint(position);
  }

  @Override
  public void onFinish() {
    seekLayout.setVisibility(View.GONE);
  }
}
