package gallenex.game.magicalbaby.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened after SDK init; no CG art ships, so it goes straight on to the hot update.
 */
public class CGActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, UpdateActivity.class));
		finish();
	}
}
