/*
 * Declares a converter that takes an InputStream through init and hands wave bytes to a
 * WaveConvertComplete's done from convert; end takes no arguments.
 */
package co.landatec.apps.lib.util.media.audio;

import java.io.InputStream;

/**  
 * <p>Title: WaveConverter.java</p>  
 * <p>Description: WAVE格式的音频转换？</p>  
 */

public interface WaveConverter {
	/**
	 * 转换完成回调
	 */
	public interface WaveConvertComplete{
		public void done(byte[] waveBytes);
	}
	
	public void init(InputStream underlyingInputStream);
	
	public void end();
	
	public void convert(WaveConvertComplete callback);
}
