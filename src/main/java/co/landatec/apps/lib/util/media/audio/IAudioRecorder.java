package co.landatec.apps.lib.util.media.audio;

/**  
 * <p>Title: IAudioRecorder.java</p>  
 * <p>Description:音频录制 </p>  
 */

public interface IAudioRecorder {
	
	/**
	 * Returns nothing, so any converter created stays inside the implementing recorder.
	 */
	public void createWaveConverter();
}
