// Stand-in for the iFlytek speech SDK's SpeechConfig: the sample rate setting (nothing is recorded).
package com.iflytek.speech;

public class SpeechConfig {
	public enum RATE { rate16k }
}
