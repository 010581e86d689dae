/*
 * process shows an empty message with duration argument 2000 and returns false. onResponse passes
 * the response to showError under Service/Feedback and returns 0.
 */
package com.jalmeno.zqzr.ui;

/** Request to the feedback service. */
final class FeedbackReporter extends ServerRequest
{

 int type;

 String message;

/** Default field initializers. */
 {
  type=(0);
  message=("");
 }

 @Override
 public final boolean process()  {
  (GlobalServices.sceneManager).showMessage("",false,2000);
  return false;
 }

 @Override
 public final int onResponse(String response)  {
  showError("Service/Feedback",response);
  return 0;
 }
}
