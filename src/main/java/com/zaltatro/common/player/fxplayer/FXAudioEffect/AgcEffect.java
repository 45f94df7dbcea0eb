/*
 * Turns a 0 to 1 control value into one integer and passes it three times, as the value set for
 * parameter 1, through the inherited setParameter. setProgress and setAudioStrengthen differ only
 * in their scale.
 */
package com.zaltatro.common.player.fxplayer.FXAudioEffect;

public class AgcEffect extends FXAudioEffect{

	public AgcEffect(){
		super(104);
	}
	
	public void setProgress(float fProgress){
		int max = (int) (fProgress * 10 + 10);
		int targetLevel = max;		// 	10 ~ 20
		int targetGain  = max;		//	10 ~ 20
		int maxGain     = max;		//  10 ~ 20
		int []  values = {targetLevel, targetGain, maxGain};
		int []params = { 1 };
		setParameter(params, values);
	}
	
	public void setAudioStrengthen(float audioStrengthen) {
		// Example: 0.5 gives 0.5*40+10 = 30. The int cast truncates, so 0.99 gives 49, not 50.
		int max = (int) (audioStrengthen * 40 + 10);
		int targetLevel = max;		// 	10 ~ 50
		int targetGain  = max;		//	10 ~ 50
		int maxGain     = max;		//  10 ~ 50
		int []  values = {targetLevel, targetGain, maxGain};
		int []params = { 1 };
		setParameter(params, values);
	}

}
