/*
 * A riddle level that opens an answer dialog from its button and judges the typed text in
 * answerProvided. Each answer is first normalized with LanguageUtils.unifyAnswer and then compared
 * with string resources. Correct answers advance the level, and listed decoy answers show their
 * own message. The counter mWrongAnswers decides whether unrecognized input gets the usual
 * feedback or a message telling the player to read the hints.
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

public class LevelDog extends Season1Level implements AnswerDialog.AnswerDialogOkClickListener {
	
	/**
	 * Once mWrongAnswers reaches this count, unrecognized answers get the read-hints message
	 * instead of the normal wrong-answer feedback.
	 */
	private final static int WRONG_ANSWERS_FOR_HINT = 3;
	
	/**
	 * Counts wrong attempts for this activity instance only; it is a plain field, so a recreated
	 * activity starts again from zero.
	 */
	private int mWrongAnswers = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
		setContentView(R.layout.level_dog);
		
        super.onCreate(savedInstanceState);
        
        Button answer = (Button) findViewById(R.id.answerButton);
        
        answer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The answer typed here comes back through answerProvided, the
				// AnswerDialogOkClickListener method this activity implements.
				AnswerDialog answerDialog = AnswerDialog.newInstance(null);
				answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
			}
		});
        
    }
	
	@Override
	public void answerProvided(AnswerDialog dialog, String answer) {

		// Every comparison below uses the normalized text, so the answer resources must hold that
		// normalized form.
		answer = LanguageUtils.unifyAnswer(answer);
		
		if(getString(R.string.level_dog_answer_1).equals(answer) ||
				getString(R.string.level_dog_answer_2).equals(answer)){
			
			startNextLevel();
			
		} else if(getString(R.string.level_dog_fake_answer_2).equals(answer)) {

			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_dog_fake_answer_2_user_message));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
			
			// Decoy answers also count toward the hint threshold; for example, two decoys and one
			// unknown answer make three, so the next unknown answer shows the hints message.
			mWrongAnswers++;
			
		} else if(getString(R.string.level_dog_fake_answer_3).equals(answer)) {

			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_dog_fake_answer_3_user_message));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
			
			mWrongAnswers++;

		} else if(getString(R.string.level_dog_fake_answer_4).equals(answer)) {

			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_dog_fake_answer_4_user_message));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
			
			mWrongAnswers++;
			
		} else if(mWrongAnswers >= WRONG_ANSWERS_FOR_HINT) {
			// Reached only for answers matching no known string once at least three misses are
			// counted; it does not increase the counter, and because it is checked before
			// level_dog_fake_answer, that decoy's own message stops appearing after three misses.
			MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_dog_read_hints));
			messageDialog.show(getSupportFragmentManager(), "MessageDialog");
		} else {
			
			if(getString(R.string.level_dog_fake_answer).equals(answer)) {
				MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_dog_fake_answer_user_message));
				messageDialog.show(getSupportFragmentManager(), "MessageDialog");
			} else {
				Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
			}
			
			
			// Both the generic decoy and a plain wrong answer add to the counter.
			mWrongAnswers++;
		}
	}
    
}
