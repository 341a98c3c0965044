/*
 * Loads a question-bank JSON asset, finds the entry of its "Questions" array whose position equals
 * a decimal index string, and copies that entry's fields into the HAConstant passed in as the
 * Context. jsonFunction stores the index and the HAConstant in fields, reads and parses the asset,
 * and records the array length. It then hands the array through passFunctionOne to
 * loadfirstQuizcategory, which reads both fields, so the loaders depend on jsonFunction having run
 * first. Nothing is reset between questions, so any field a loader does not set keeps the previous
 * question's value.
 */
package com.quanevo.utils;

import android.content.Context;

import com.quanevo.model.HAConstant;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonClass {
	
	/**
	 * Receives every setter call in this class; it is the caller's context cast, reassigned on
	 * each jsonFunction call.
	 */
	HAConstant haConstant;
	protected Context context;
	/**
	 * The wanted question index as text, as passed to jsonFunction; the loaders compare each array
	 * position against it.
	 */
	private String randomVariable;
	private String questionCategoryType;
	
	/**
	 * Filename is an asset path and questionIndex is a decimal string. The filename is always
	 * returned unchanged. Read and parse errors are printed and swallowed, so HAConstant
	 * may be left partly updated.
	 */
	public String jsonFunction(String filename, String questionIndex,Context context) {
		
		this.context = context.getApplicationContext();
		this.questionCategoryType = filename;
		this.randomVariable=questionIndex;
		// The cast needs the passed context itself, not its application context, to be an
		// HAConstant; if it is not, ClassCastException is thrown here, before the try, and reaches
		// the caller.
		haConstant = (HAConstant) context;
		String json = null;

		// The catch below takes any exception, so a missing asset, malformed JSON, a root without
		// "Questions", or a NullPointerException from a null questionIndex over a non-empty array
		// all end there with nothing further set.
		try {
			InputStream is = context.getApplicationContext().getAssets()
					.open(filename);

			// The whole asset is read into one buffer sized by available() and decoded as UTF-8
			// before parsing.
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			json = new String(buffer, "UTF-8");

			// The root must be a JSON object; its "Questions" array holds one object per question.
			JSONObject jObject = new JSONObject(json);
			JSONArray arrayObject = jObject.getJSONArray("Questions");

			// The array size is stored before a question is chosen, so it is set even when
			// questionIndex matches no index.
			haConstant.setArraySize(arrayObject.length());
			passFunctionOne(arrayObject);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return filename;

	}
	/**
	 * Only forwards to loadfirstQuizcategory; it is the single path from jsonFunction to a loader.
	 */
	private void passFunctionOne(JSONArray jsonArray) {
		loadfirstQuizcategory(jsonArray);
		
	}


	/**
	 * Matches positions as text: questionIndex "3" selects element 3, while "03" or " 3" matches
	 * no position and nothing is set. At most one position can match. Scalar fields use optString,
	 * so a missing key sets an empty string instead of failing.
	 */
	private void loadfirstQuizcategory(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			if (randomVariable.equalsIgnoreCase(String.valueOf(i))) {
				
				JSONObject jsonobject;
				try {
					jsonobject = jsonArray.getJSONObject(i);
					// If element i is not an object, JSONException goes to the outer catch and no
					// field is set.
					JSONObject obj = jsonArray.getJSONObject(i);
					haConstant.setQuestion(obj.optString("question"));
					haConstant.setAnswer(obj.optString("Answer"));
					haConstant.setQuestionType(obj.optString("question_type"));
					haConstant.setDuration(obj.optString("duration_in_seconds"));
					haConstant.setPositivePoints(obj.optString("points"));
					haConstant.setNegativePoints(obj.optString("negative_points"));
					haConstant.setPictureORVideo(obj.optString("picture_or_video_name"));
					haConstant.setCorrectAnsExp(obj.optString("correct_ans_explanation"));
					haConstant.setWrongAnsExp(obj.optString("wrong_ans_explanation"));


					// Unlike the scalar keys, "options" is required: if it is missing,
					// JSONException skips the option setters after the nine fields above were
					// already set, so the previous question's options and option size remain.
					JSONArray jsonParentArr = obj.getJSONArray("options");
					// The real option count is stored, even though at most four options are copied
					// below.
					haConstant.setOptionSize(jsonParentArr.length());
					// The body does not use j: each pass sets the same four options from positions
					// 0 to 3, so an empty array sets none and a longer one repeats the same
					// writes.
					for (int j = 0; j < jsonParentArr.length(); j++) {

						try {

							// With fewer than four options, getString throws at the first missing
							// position after the earlier setters ran; with two options, first and
							// second are updated while third and fourth keep their old values.
							haConstant.setFirstOption(jsonParentArr.getString(0));
							haConstant.setSecondOption(jsonParentArr.getString(1));
							haConstant.setThirdOption(jsonParentArr.getString(2));
							haConstant.setFouroption(jsonParentArr.getString(3));

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		}
	}

	/**
	 * Selects by numeric value instead of text, so "03" picks element 3. Each index range gets a
	 * different field set: 0 and 1 get all nine fields, 2 to 5 get no explanations, 6 gets no
	 * explanations but reads the picture, and 7 gets six fields and no options. Position 8 and
	 * above match no branch. Keys are read with getString, so a missing key throws.
	 */
	private void loadSecondQuizcategory(JSONArray jsonArray) {

		for (int i = 0; i < jsonArray.length(); i++) {
			// parseInt is not caught here, so a non-numeric questionIndex throws
			// NumberFormatException out of this method.
			if (i==Integer.parseInt(randomVariable) && i<2){

				// If element i is not an object, json stays null and the first getString below
				// throws NullPointerException, which the JSONException catch does not take, so it
				// leaves the method.
				JSONObject json = null;
				try {
					json= jsonArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}


				try {

					// A missing key throws and skips the setters after it, but the options step
					// below still runs.
					haConstant.setQuestion(json.getString("question"));
					haConstant.setPositivePoints(json.getString("points"));
					haConstant.setNegativePoints(json.getString("negative_points"));
					haConstant.setCorrectAnsExp(json.getString("correct_ans_explanation"));
					haConstant.setWrongAnsExp(json.getString("wrong_ans_explanation"));
					haConstant.setAnswer(json.getString("Answer"));
					haConstant.setDuration(json.getString("duration_in_seconds"));
					haConstant.setPictureORVideo(json.getString("picture_or_video_name"));
					haConstant.setQuestionType(json.getString("question_type"));

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// If "options" is missing, jsonParentArr stays null and the loop condition throws
				// NullPointerException out of the method.
				JSONArray jsonParentArr = null;
				try {
					jsonParentArr = json.getJSONArray("options");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				for (int j = 0; j < jsonParentArr.length(); j++) {

					try {

						haConstant.setFirstOption(jsonParentArr.getString(0));
						haConstant.setSecondOption(jsonParentArr.getString(1));
						haConstant.setThirdOption(jsonParentArr.getString(2));
						haConstant.setFouroption(jsonParentArr.getString(3));

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			else if (i==Integer.parseInt(randomVariable) && i>=2 && i<=5){

				// Positions 2 to 5 do not set the explanations, so the previous question's
				// explanations remain.
				JSONObject json = null;
				try {
					json= jsonArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}


				try {

					haConstant.setQuestion(json.getString("question"));
					haConstant.setPositivePoints(json.getString("points"));
					haConstant.setNegativePoints(json.getString("negative_points"));
					haConstant.setAnswer(json.getString("Answer"));
					haConstant.setDuration(json.getString("duration_in_seconds"));
					haConstant.setQuestionType(json.getString("question_type"));
					// The picture is cleared rather than read, so no earlier picture name carries
					// over.
					haConstant.setPictureORVideo("");

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				JSONArray jsonParentArr = null;
				try {
					jsonParentArr = json.getJSONArray("options");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				for (int j = 0; j < jsonParentArr.length(); j++) {

					try {

						haConstant.setFirstOption(jsonParentArr.getString(0));
						haConstant.setSecondOption(jsonParentArr.getString(1));
						haConstant.setThirdOption(jsonParentArr.getString(2));
						haConstant.setFouroption(jsonParentArr.getString(3));

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			else if (i==Integer.parseInt(randomVariable) && i==6){

				// Position 6 reads the picture but not the explanations.
				JSONObject json = null;
				try {
					json= jsonArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}


				try {

					haConstant.setQuestion(json.getString("question"));
					haConstant.setPositivePoints(json.getString("points"));
					haConstant.setNegativePoints(json.getString("negative_points"));
					haConstant.setAnswer(json.getString("Answer"));
					haConstant.setDuration(json.getString("duration_in_seconds"));
					haConstant.setQuestionType(json.getString("question_type"));
					haConstant.setPictureORVideo(json.getString("picture_or_video_name"));

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				JSONArray jsonParentArr = null;
				try {
					jsonParentArr = json.getJSONArray("options");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				for (int j = 0; j < jsonParentArr.length(); j++) {

					try {

						haConstant.setFirstOption(jsonParentArr.getString(0));
						haConstant.setSecondOption(jsonParentArr.getString(1));
						haConstant.setThirdOption(jsonParentArr.getString(2));
						haConstant.setFouroption(jsonParentArr.getString(3));

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}


			else if (i==Integer.parseInt(randomVariable) && i==7){

				// Position 7 sets only six fields and never reads "options", so its entry needs no
				// options, and the previous options, picture and explanations remain.
				JSONObject json = null;
				try {
					json= jsonArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}


				try {

					haConstant.setQuestion(json.getString("question"));
					haConstant.setPositivePoints(json.getString("points"));
					haConstant.setNegativePoints(json.getString("negative_points"));
					haConstant.setAnswer(json.getString("Answer"));
					haConstant.setDuration(json.getString("duration_in_seconds"));
					haConstant.setQuestionType(json.getString("question_type"));

				} catch (JSONException e1) {
					e1.printStackTrace();
				}


			}

		}

	}

	/**
	 * Has two branches, 0 to 1 with explanations and above 2 without; position 2 matches neither,
	 * so questionIndex "2" sets nothing. Null and missing-key handling matches
	 * loadSecondQuizcategory.
	 */
	private void loadThirdQuizcategory(JSONArray jsonArray) {

		for (int i = 0; i < jsonArray.length(); i++) {
			if (i==Integer.parseInt(randomVariable) && i<2){
				JSONObject json = null;
				try {
					json= jsonArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}


				try {

					haConstant.setQuestion(json.getString("question"));
					haConstant.setPositivePoints(json.getString("points"));
					haConstant.setNegativePoints(json.getString("negative_points"));
					haConstant.setCorrectAnsExp(json.getString("correct_ans_explanation"));
					haConstant.setWrongAnsExp(json.getString("wrong_ans_explanation"));
					haConstant.setAnswer(json.getString("Answer"));
					haConstant.setDuration(json.getString("duration_in_seconds"));
					haConstant.setPictureORVideo(json.getString("picture_or_video_name"));
					haConstant.setQuestionType(json.getString("question_type"));

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				JSONArray jsonParentArr = null;
				try {
					jsonParentArr = json.getJSONArray("options");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				for (int j = 0; j < jsonParentArr.length(); j++) {

					try {

						haConstant.setFirstOption(jsonParentArr.getString(0));
						haConstant.setSecondOption(jsonParentArr.getString(1));
						haConstant.setThirdOption(jsonParentArr.getString(2));
						haConstant.setFouroption(jsonParentArr.getString(3));

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			else if (i==Integer.parseInt(randomVariable) && i>2){
				// Positions above 2 read the picture but not the explanations.
				JSONObject json = null;
				try {
					json= jsonArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}


				try {

					haConstant.setQuestion(json.getString("question"));
					haConstant.setPositivePoints(json.getString("points"));
					haConstant.setNegativePoints(json.getString("negative_points"));
					haConstant.setAnswer(json.getString("Answer"));
					haConstant.setDuration(json.getString("duration_in_seconds"));
					haConstant.setPictureORVideo(json.getString("picture_or_video_name"));
					haConstant.setQuestionType(json.getString("question_type"));

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				JSONArray jsonParentArr = null;
				try {
					jsonParentArr = json.getJSONArray("options");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				for (int j = 0; j < jsonParentArr.length(); j++) {

					try {

						haConstant.setFirstOption(jsonParentArr.getString(0));
						haConstant.setSecondOption(jsonParentArr.getString(1));
						haConstant.setThirdOption(jsonParentArr.getString(2));
						haConstant.setFouroption(jsonParentArr.getString(3));

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		}

	}

}
