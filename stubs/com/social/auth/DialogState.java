// Stand-in for the social sign-in helper: the sign-in state of a session that never signs in.
package com.social.auth;

public class DialogState {

	public DialogState(PlusSessionHelper session) {
	}
}
