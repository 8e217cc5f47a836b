package com.soltevik.engine.core;

/**
 * A hint of a solving technique: its name and its difficulty rating.
 **/
public interface CandidateProvider
{
	public String getName();

	public double getDifficulty();
}
