/*
 * Holds one word row as plain fields with getters and setters, and as a Serializable it can be
 * written out and read back whole. WordListTest, RulesTest and WordDetailTest build and read it.
 */
package cn.fenvidor.bean;

import java.io.Serializable;

/**
 * One row of the word table. Serializable, since the word lists travel to the detail screen in
 * an Intent.
 */
public class WordBean implements Serializable {

	/**
	 * Declared explicitly so the stream version stays fixed when members change; changing the
	 * number makes earlier serialized instances fail to read back.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String hiragana;
	private String kannji;
	private String chinese;
	private String tone;
	private String example;
	/**
	 * The group number. RulesTest gives 1 the first group's short label and 6 the sixth group's,
	 * while getCharacter(0) names the favourites.
	 */
	private int character;
	private int grade;
	private int degree;
	/**
	 * An int flag: 1 when starred, 0 when not. RulesTest shows 1 picking the favorite icon and 0
	 * the add icon.
	 */
	private int isFavorite;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHiragana() {
		return hiragana;
	}

	public void setHiragana(String hiragana) {
		this.hiragana = hiragana;
	}

	public String getKannji() {
		return kannji;
	}

	public void setKannji(String kannji) {
		this.kannji = kannji;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public String getTone() {
		return tone;
	}

	public void setTone(String tone) {
		this.tone = tone;
	}

	public String getExample() {
		return example;
	}

	public void setExample(String example) {
		this.example = example;
	}

	public int getCharacter() {
		return character;
	}

	public void setCharacter(int character) {
		this.character = character;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}
}
