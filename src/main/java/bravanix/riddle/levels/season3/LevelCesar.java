/*
 * Shows a Caesar-style encoded message whose hidden answer depends on this installation, and
 * checks typed answers against it. onCreate picks mAnswerIndex from the application id and lists
 * the other seven answers as cheat answers. The see-message button first tries saveMessageToFile
 * and falls back to showing prepareMessageForUser in a dialog. answerProvided tests the correct
 * answer, then two hint triggers, then the cheat list, where a second hit in the same process
 * resets the season's progress.
 */
package bravanix.riddle.levels.season3;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import bravanix.riddle.common.AnswerDialog;
import bravanix.riddle.common.LanguageUtils;
import bravanix.riddle.common.MessageDialog;
import bravanix.riddle.common.Season3Level;
import bravanix.riddle.core.R;
import bravanix.riddle.main.LevelUtils;
import bravanix.riddle.main.MainActivity;

public class LevelCesar extends Season3Level implements AnswerDialog.AnswerDialogOkClickListener {

    /**
     * Static, so the warning appears once per process across every instance of this level; the
     * next cheat after it resets progress.
     */
    private static boolean sCheaterMessageShown = false;
    
    /**
     * Parallel to ANSWERS_ENCODED: the same index selects a plain answer and its encoded form.
     */
    private int[] ANSWERS = {R.string.level_cesar_answer_1,
    							R.string.level_cesar_answer_2,
    							R.string.level_cesar_answer_3,
    							R.string.level_cesar_answer_4,
    							R.string.level_cesar_answer_5,
    							R.string.level_cesar_answer_6,
    							R.string.level_cesar_answer_7,
    							R.string.level_cesar_answer_8};
    
    private int[] ANSWERS_ENCODED = {R.string.level_cesar_answer_1_encoded,
										R.string.level_cesar_answer_2_encoded,
										R.string.level_cesar_answer_3_encoded,
										R.string.level_cesar_answer_4_encoded,
										R.string.level_cesar_answer_5_encoded,
										R.string.level_cesar_answer_6_encoded,
										R.string.level_cesar_answer_7_encoded,
										R.string.level_cesar_answer_8_encoded};
    
    private int mAnswerIndex = 0;
    
    // answers meant for other installations; entering one of them counts as cheating
    private ArrayList<String> mCheatAnswers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.level_cesar);
        super.onCreate(savedInstanceState);

        // For example, an application id of 19 gives 19 % 8 = 3, so answer_4 is expected and its
        // encoded form goes into the message.
        mAnswerIndex = MainActivity.getApplicationId(this) % ANSWERS.length;
        mCheatAnswers = new ArrayList<String>();
        // Skipping only the chosen index leaves seven cheat answers out of the eight entries.
        for(int i = 0; i < ANSWERS.length; ++i) {
        	if(i != mAnswerIndex) {
        		mCheatAnswers.add(getString(ANSWERS[i]));
        	}
        }  
        
        Button answer = findViewById(R.id.answerButton);

        answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswerDialog answerDialog = AnswerDialog.newInstance(null);
                answerDialog.show(getSupportFragmentManager(), "AnswerDialog");
            }
        });
        
        View seeMessageButton = findViewById(R.id.levelCesarSeeMessage);
        seeMessageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null path means the write failed, so the message itself is shown instead of
				// the saved location.
				String savedPath = saveMessageToFile();
                MessageDialog messageDialog;
				if(savedPath == null) {
					messageDialog = MessageDialog.newInstance(prepareMessageForUser());
				}
				else {
					messageDialog = MessageDialog.newInstance(getString(R.string.level_cesar_message_saved) + " " + savedPath);
				}
                messageDialog.show(getSupportFragmentManager(), "MessageDialog");
			}
		});
    }
    
    
    private String prepareMessageForUser() {
    	String s = getString(R.string.level_cesar_encoded_message);
        // String.replace puts this installation's encoded answer in place of every "$$$" in the
        // template.
        return s.replace("$$$", getString(ANSWERS_ENCODED[mAnswerIndex]));
    }
    
    
    /**
     * Writes the prepared message to RiddleThat/message.txt under external storage and returns its
     * canonical path. It returns null on any IOException, which includes the case where mkdirs
     * could not create the folder and FileWriter then cannot open the file. The writer is closed
     * on both paths.
     */
    private String saveMessageToFile() {
    	String path = null;
    	File externalStorage = Environment.getExternalStorageDirectory();
    	FileWriter fileWriter = null;
    	File f;
		try {
			File dir = new File(externalStorage.getCanonicalPath() + "/RiddleThat");
			dir.mkdirs();
			f = new File(dir.getCanonicalPath() + "/message.txt");
			fileWriter = new FileWriter(f);
			fileWriter.write(prepareMessageForUser());
			fileWriter.flush();
			fileWriter.close();
			path = f.getCanonicalPath();
		} catch (IOException e) {
			if(fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e1) { }
			}
		}
		return path;
    }

    @Override
    public void answerProvided(AnswerDialog dialog, String answer) {
        answer = LanguageUtils.unifyAnswer(answer);
        // The correct answer is tested first, so neither hint check nor the cheat list can
        // intercept it.
        if (getString(ANSWERS[mAnswerIndex]).equals(answer)) {
            startNextLevel();
        }
        else if("rome".equals(answer)) {
            MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_cesar_answer_rome_hint));
            messageDialog.show(getSupportFragmentManager(), "MessageDialog");
        }
        else if(answer.contains(getString(R.string.level_cesar_answer_cesar))) {
            MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_cesar_answer_cesar_hint));
            messageDialog.show(getSupportFragmentManager(), "MessageDialog");
        }
        else if(mCheatAnswers.contains(answer)) {
        	if(!sCheaterMessageShown) {
        		MessageDialog messageDialog = MessageDialog.newInstance(getString(R.string.level_cesar_cheater));
	            messageDialog.show(getSupportFragmentManager(), "MessageDialog");
	            sCheaterMessageShown = true;
        	}
        	else {
        		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    			SharedPreferences.Editor editor = preferences.edit();
    			// Sets this season's last solved level to 0 before the activity finishes. commit
    			// writes synchronously, so the value is stored before finish runs.
    			editor.putInt(LevelUtils.getLastSolvedLevelPref(getSeasonNumber()), 0);
    			editor.commit();
        		Toast.makeText(this, getString(R.string.level_cesar_cheater_banned), Toast.LENGTH_LONG).show();
        		finish();
        	}
        }
        else {
            Toast.makeText(this, getString(R.string.wrong_answer), Toast.LENGTH_SHORT).show();
        }
    }

}
