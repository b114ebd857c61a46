// Stand-in for AgentWeb's DefaultWebClient (com.just.agentweb): only its choice of how pages of other apps open.
package com.just.agentweb;

public class DefaultWebClient {

    public enum OpenOtherPageWays {
        ASK
    }
}
