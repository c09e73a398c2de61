// Stand-in for the iFlytek speech SDK's SpeechError; typed input has no errors, so onEnd gets null.
package com.iflytek.speech;

public class SpeechError {
}
