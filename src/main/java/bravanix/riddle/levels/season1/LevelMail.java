/*
 * An answer-dialog level that accepts four resource answers. Several specific replies each open
 * their own message through showMessageDialog, and one hard-coded literal gets a match message.
 * Any other input shows a short toast. There is no counter, so repeated tries always get the same
 * reply.
 */
package bravanix.riddle.levels.season1;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.Season1Level;
import bravanix.riddle.core.R;

public class LevelMail extends Season1Level implements AnswerDialog.AnswerDialogOkClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.level_mail);
		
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
	public void answerProvided(AnswerDialog dialog, String answer) {

		// Normalized first, so resources and the literal below are compared against the unified
		// form.
		answer = LanguageUtils.unifyAnswer(answer);
		
		// Any of four resource strings advances the level.
		if(getString(R.string.level_mail_answer).equals(answer)
				||
				getString(R.string.level_mail_answer_2).equals(answer)
				||
				getString(R.string.level_mail_answer_3).equals(answer)
				||
				getString(R.string.level_mail_answer_4).equals(answer)){
			
			startNextLevel();
			
		} else if(getString(R.string.level_mail_wrong).equals(answer)){
			
			// Specific non-answers get their own explanatory message instead of the generic toast.
			showMessageDialog(R.string.level_mail_wrong_text);
			
		} else if (answer.equals(getString(R.string.level_mail_no))) {
			
			showMessageDialog(R.string.level_mail_no_text);
			
		} else if (answer.equals(getString(R.string.level_mail_yes))) {
			
			showMessageDialog(R.string.level_mail_yes_text);
			
		} else if (answer.equals(getString(R.string.level_mail_gmail))) {
			
			showMessageDialog(R.string.level_mail_gmail_text);
			
		} else if (answer.equals("puzzle.inbox@mail.example")) {
			
			// This literal is not a resource, so it is the same in every locale and must equal the
			// normalized answer exactly.
			showMessageDialog(R.string.level_mail_gmail_match);
			
		} else {
			
			// Everything unmatched gets only the generic wrong-answer toast.
			Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
			
		}
		
	}
}
