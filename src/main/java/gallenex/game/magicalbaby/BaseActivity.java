package gallenex.game.magicalbaby;

import android.app.Activity;

/**
 * Base of the game's own screens.
 */
public class BaseActivity extends Activity {
}
