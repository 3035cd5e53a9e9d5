/*
 * Hosts the layout's NineDotsCanvas and a try-again button that calls clear on it; this activity
 * adds no other logic beyond wiring that reset.
 */
package bravanix.riddle.levels.season3;

import android.os.Bundle;
import android.view.View;

import bravanix.riddle.addons.NineDotsCanvas;
import bravanix.riddle.common.Season3Level;
import bravanix.riddle.core.R;

public class LevelNineDots extends Season3Level {
	
	
	private NineDotsCanvas nineDotsCanvas;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.level_nine_dots);
		super.onCreate(savedInstanceState);
		
		nineDotsCanvas = findViewById(R.id.levelNineDotsCanvas);
		
		findViewById(R.id.tryAgain).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nineDotsCanvas.clear();
			}
		});
	}
}
