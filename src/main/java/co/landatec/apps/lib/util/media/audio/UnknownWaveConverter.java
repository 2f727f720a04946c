/*
 * Does nothing: init, end and convert are all empty, and convert never calls its callback, so done
 * never fires.
 */
package co.landatec.apps.lib.util.media.audio;

import java.io.InputStream;

/**  
 * <p>Title: UnknownWaveConverter.java</p>  
 * <p>Description: 未知的音频转换器</p>  
 */

public class UnknownWaveConverter implements WaveConverter{
	
	@Override
	public void init(InputStream underlyingInputStream) {
	}

	@Override
	public void end() {
	}

	@Override
	public void convert(WaveConvertComplete callback) {
	}

}
