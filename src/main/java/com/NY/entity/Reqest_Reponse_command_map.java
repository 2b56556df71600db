/*
 * Pairs a request command code with the response command code expected for it.
 */
package com.NY.entity;

public class Reqest_Reponse_command_map {
    public int requestCommand;
    public int responseCommand;

    public Reqest_Reponse_command_map(int requestCommand, int responseCommand) {
        this.requestCommand = requestCommand;
        this.responseCommand = responseCommand;
    }

}
