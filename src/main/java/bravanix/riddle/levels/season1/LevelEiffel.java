/*
 * An answer-dialog level with three accepted answers, two groups of near misses that each get a
 * hint dialog, and a short toast for anything else. getLevelHint supplies this level's hint text.
 * No wrong-answer count is kept, so feedback never changes between tries.
 */
package bravanix.riddle.levels.season1;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelEiffel extends Season1Level implements AnswerDialog.AnswerDialogOkClickListener {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
		setContentView(R.layout.level_eiffel);
		
        super.onCreate(savedInstanceState);
        
        Button answer = (Button) findViewById(R.id.answerButton);
        
        answer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});
        
    }
	
	/**
	 * Returns this level's own hint text from resources in place of the inherited value.
	 */
	@Override
	public String getLevelHint() {
		return getString(R.string.level_eiffel_hint);
	}

	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {

		answer = LanguageUtils.unifyAnswer(answer);
		
		// Any of the three resource strings is accepted.
		if(getString(R.string.level_eiffel_answer_1).equals(answer) || 
				getString(R.string.level_eiffel_answer_2).equals(answer) ||
				getString(R.string.level_eiffel_answer_3).equals(answer)){
			
			startNextLevel();
			
		} else if(getString(R.string.level_eiffel_wrong_answer_1).equals(answer) || "eifel".equals(answer)) {

			// The hard-coded literal is checked beside the resource string, so it matches in every
			// locale, but only if the normalized answer equals it exactly.
			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_eiffel_wrong_answer_1_hint));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
			
		} else if(getString(R.string.level_eiffel_wrong_answer_2).equals(answer) ||
				getString(R.string.level_eiffel_wrong_answer_3).equals(answer)) {

			// Two different wrong answers share one hint message.
			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_eiffel_wrong_answer_2_hint));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
			
		} else {
			// Unrecognized answers only get the generic toast.
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
		}
		
	}
    
}
