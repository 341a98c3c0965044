/*
 * Copies one Questions entry from an in-memory list into an HAConstant, selecting it by comparing
 * its list position to a decimal string.
 */
package com.quanevo.utils;

import com.quanevo.model.HAConstant;
import com.quanevo.model.Questions;

import java.util.List;

public class RandomQuestions {

	/**
	 * Matching is by text: "2" picks element 2, while "02" or a number at or past the list size
	 * matches nothing and leaves haConstant unchanged; a null randomVariable throws
	 * NullPointerException when the list is non-empty.
	 */
	public static void loadfirstQuizcategory(HAConstant haConstant,List<Questions> questionlist, String randomVariable) {
		for (int i = 0; i < questionlist.size(); i++) {
			if (randomVariable.equalsIgnoreCase(String.valueOf(i))) {
				
					haConstant.setQuestion(questionlist.get(i).getQuestion());
					haConstant.setAnswer(questionlist.get(i).getAnswer());
					haConstant.setQuestionType(questionlist.get(i).getType());
					haConstant.setDuration(questionlist.get(i).getDuration());
					haConstant.setPositivePoints(questionlist.get(i).getPoints());
					haConstant.setNegativePoints(questionlist.get(i).getNegative_points());
					haConstant.setPictureORVideo(questionlist.get(i).getMedia_url());
					haConstant.setCorrectAnsExp(questionlist.get(i).getCorrect_answer_explanation());
					haConstant.setWrongAnsExp(questionlist.get(i).getWrong_answer_explanation());
					haConstant.setFirstOption(questionlist.get(i).getOption1());
					haConstant.setSecondOption(questionlist.get(i).getOption2());
					haConstant.setThirdOption(questionlist.get(i).getOption3());
					haConstant.setFouroption(questionlist.get(i).getOption4());
					haConstant.setMediaType(questionlist.get(i).getMediatype());
					// The same media URL is stored both as the picture or video name and as the
					// first media URL.
					haConstant.setMedia_url_one(questionlist.get(i).getMedia_url());
					haConstant.setMedia_url_two(questionlist.get(i).getMedia_url2());
				
			}

		}
	}



}
