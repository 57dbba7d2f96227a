// Stand-in for the emojicon library (io.github.rockerhieu.emojicon), written for this app: only
// the listener an activity implements to receive the emoji picked in EmojiconsFragment's grid.
package io.github.rockerhieu.emojicon;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class EmojiconGridFragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
