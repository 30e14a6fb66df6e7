// Stand-in for the GenAsync library (com.kosalgeek.genasync12), which no registry serves: written from
// the app's calls. Receives the body of a PostResponseAsyncTask request.
package com.kosalgeek.genasync12;

public interface AsyncResponse {
    void processFinish(String output);
}
