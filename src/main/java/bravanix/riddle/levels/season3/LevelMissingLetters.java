/*
 * Asks for one typed answer. The answer button opens AnswerDialog, which calls answerProvided. The
 * input, after LanguageUtils.unifyAnswer, must equal level_missing_letters_answer to open the next
 * level; any other input shows a short wrong-answer toast. getLevelHint supplies this level's own
 * hint string.
 */
package bravanix.riddle.levels.season3;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.Season3Level;
import bravanix.riddle.core.R;

public class LevelMissingLetters extends Season3Level implements AnswerDialog.AnswerDialogOkClickListener {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.level_missing_letters);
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


	@Override
	public String getLevelHint() {
		return getString(R.string.level_missing_letters_hint);
	}
	
	
	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {
		answer = LanguageUtils.unifyAnswer(answer);
        // The comparison is an exact string match, so the stored answer must already be in the
        // form that unifyAnswer produces.
        if (getString(R.string.level_missing_letters_answer).equals(answer)) {
            startNextLevel();
        }
        else {
            Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
        }
	}
}
